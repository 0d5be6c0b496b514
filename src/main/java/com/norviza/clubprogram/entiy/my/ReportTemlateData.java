/*
 * Pairs an int reportTemplateId with its content text, both read-only.
 */
package com.norviza.clubprogram.entiy.my;

public class ReportTemlateData {

    private int reportTemplateId;
    private String content;

    public int getReportTemplateId() {
        return reportTemplateId;
    }

    public String getContent() {
        return content;
    }
}
