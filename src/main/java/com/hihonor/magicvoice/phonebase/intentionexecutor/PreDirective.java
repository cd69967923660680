/*
 * Wraps one directive's header and payload together with the names of the directives to run before
 * and after it. Both names stay null until they are set.
 */
package com.hihonor.magicvoice.phonebase.intentionexecutor;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;

/**
 * PreDirective指令
 *
 */
public class PreDirective {
    private HeaderPayload headerPayload;

    private String afterDirective;

    private String beforeDirective;

    private PreDirective(HeaderPayload headerPayload) {
        this.headerPayload = headerPayload;
    }

    /**
     * A null input is replaced with an empty HeaderPayload, so getHeaderPayload never returns
     * null.
     */
    public static PreDirective build(HeaderPayload headerPayload) {
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
        }
        return new PreDirective(headerPayload);
    }

    public HeaderPayload getHeaderPayload() {
        return headerPayload;
    }

    public String getAfterDirective() {
        return afterDirective;
    }

    public void setAfterDirective(String afterDirective) {
        this.afterDirective = afterDirective;
    }

    public String getBeforeDirective() {
        return beforeDirective;
    }

    public void setBeforeDirective(String beforeDirective) {
        this.beforeDirective = beforeDirective;
    }
}
