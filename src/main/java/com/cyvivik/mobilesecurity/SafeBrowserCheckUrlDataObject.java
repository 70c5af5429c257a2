/*
 * Holds one check verdict: result true means block or a failed check, and type picks the block
 * page; type is null for allowed addresses and for failures.
 */
package com.cyvivik.mobilesecurity;

public class SafeBrowserCheckUrlDataObject {

    public static enum SAFE_BROWSER_RESULT_TYPE {
        PARENTAL, PHISHING
    }

    private boolean result;

    private SAFE_BROWSER_RESULT_TYPE type;

    public SafeBrowserCheckUrlDataObject(boolean answer, SAFE_BROWSER_RESULT_TYPE type) {

        this.result = answer;
        this.type = type;
    }

    public boolean getResult() {

        return result;
    }

    public SAFE_BROWSER_RESULT_TYPE getType() {

        return type;
    }
}
