/*
 * Holds the ResPrintHeaderBo it is given, set once in the constructor and never replaced.
 */
package com.evlerex.mobile.md.event.print;

import com.evlerex.mobile.md.module.print.ResPrintHeaderBo;

public class PrintHeaderEvent {
    private final ResPrintHeaderBo resPrintHeader;

    public PrintHeaderEvent(ResPrintHeaderBo resPrintHeader) {
        this.resPrintHeader = resPrintHeader;
    }

    public ResPrintHeaderBo getResPrintHeader() {
        return resPrintHeader;
    }
}
