# tpmscore signatures: <sha1 of the content> <size or *> <name>
3395856ce81f2b7382dee72602f798b642f14140 68 EICAR-Test-File (harmless test file, not a virus)
