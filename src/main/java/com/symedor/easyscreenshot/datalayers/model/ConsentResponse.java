/*
 * Has the same shape as Consent: a boxed Boolean error flag that is null when unset, and a Data
 * payload.
 */
package com.symedor.easyscreenshot.datalayers.model;

public class ConsentResponse {
    private Boolean isError;
    private Data data;

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
