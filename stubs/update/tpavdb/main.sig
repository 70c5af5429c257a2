# Stand-in for the update server's signature file (served by UpdateServerStub): <sha1 of the content> <size or *> <name>
3395856ce81f2b7382dee72602f798b642f14140 68 EICAR-Test-File (harmless test file, not a virus)
e701ecd8a5e5743a5699b21b9742f9bf20262e9b 21 Update-Test-File (harmless test file, not a virus)
