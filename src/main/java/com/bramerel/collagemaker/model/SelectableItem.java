/*
 * Holds a text label and an enabled flag that starts false, set through plain setters and read
 * through a getter.
 */
package com.bramerel.collagemaker.model;

public class SelectableItem {

    private String label;
    private boolean enabled = false;

    public SelectableItem(){

    }

    public void setLabel(String label){
        this.label = label;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

}
