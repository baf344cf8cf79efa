/*
 * XML names for VNC connection settings: a vpresent element carrying port and password attributes.
 */
package com.draravan.vnc2flash.constants;

public interface SettingsXmlConst {

    //VNC connection settings
    public static final String ELEM_VPRESENT     = "vpresent";
    public static final String ATTR_PORT         = "port";
    public static final String ATTR_PASSWORD     = "password";

}
