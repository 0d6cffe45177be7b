/*
 * Holds an error flag and a Data payload. The flag is a boxed Boolean, so an unset value reads as
 * null, not false.
 */
package com.symedor.easyscreenshot.datalayers.model;

public class Consent {
    private Boolean isError;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }
}
