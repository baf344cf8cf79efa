/*
 * Carries one array of SWF bytes with a flag marking it as key or not; the bytes stay null and the
 * flag false until their setters are called.
 */
package com.draravan.vnc2flash.vo;

import org.apache.log4j.Logger;

public class SwfVO {
    
    private static final Logger log = Logger.getLogger(SwfVO.class.getName());
   
    private byte[] swfContent;
    private boolean isKey;     

    public byte[] getSwfContent() {
        return this.swfContent;
    }

    public void setSwfContent(byte[] swfContent) {
        this.swfContent = swfContent;
    }

    public boolean isKey() {
        return this.isKey;
    }

    public void setKey(boolean isKey) {
        this.isKey = isKey;
    }    
}
