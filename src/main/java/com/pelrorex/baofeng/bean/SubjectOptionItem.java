/*
 * Mutable, serializable option record. The option id, count and share are all strings, so any
 * arithmetic on them needs parsing first, while the subject id is an int.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * An answer option of a guessing subject: its text, id, how many chose it and its share.
 */
public class SubjectOptionItem implements Serializable {
    private int subjectId;
    private String optionId;
    private String option;
    private String optionCount;
    /**
     * Stored as text as the source gives it; nothing here checks that the shares of a subject add
     * up to a whole.
     */
    private String percent;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(String optionCount) {
        this.optionCount = optionCount;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPercent() {
        return percent;
    }
}
