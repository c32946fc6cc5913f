package com.jm.toolkit.manager.search.param;

public class GetWebSearchUrlParam {
    private String scope;
    private String searchKey;
    private boolean withSearchInput;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public boolean isWithSearchInput() {
        return withSearchInput;
    }

    public void setWithSearchInput(boolean withSearchInput) {
        this.withSearchInput = withSearchInput;
    }
}
