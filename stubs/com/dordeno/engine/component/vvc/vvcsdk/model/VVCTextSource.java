// Stand-in for the VVC engine SDK's text of a text source (not rebuilt).
package com.dordeno.engine.component.vvc.vvcsdk.model;

public class VVCTextSource {
    public String text;

    public VVCTextSource(String text) {
        this.text = text;
    }
}
