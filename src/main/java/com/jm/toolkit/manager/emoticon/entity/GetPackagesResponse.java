package com.jm.toolkit.manager.emoticon.entity;

import java.util.List;

public class GetPackagesResponse {
    private List<EmoticonPackage> packages;

    public List<EmoticonPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<EmoticonPackage> packages) {
        this.packages = packages;
    }
}
