package com.jm.toolkit.manager.misc.entity;

import java.util.List;

public class ValueContainer {
    private List<TypeValue> values;

    public List<TypeValue> getValues() {
        return values;
    }

    public void setValues(List<TypeValue> values) {
        this.values = values;
    }
}
