// Stand-in for the Chilkat Android library (commercial, native, not served by Maven Central): CkXmp.
package com.chilkatsoft;

/**
 * Chilkat's XMP component. It works only once unlocked with a licence key; no key is held here,
 * so {@link #UnlockComponent} refuses every code, and the file operations, which need the unlocked
 * component, refuse as well.
 */
public class CkXmp {

    private boolean unlocked;

    /**
     * Unlocks the component with a purchased code; this build holds none, so the answer is no.
     */
    public boolean UnlockComponent(String unlockCode) {
        unlocked = false;
        return unlocked;
    }

    public CkXml NewXmp() {
        return new CkXml();
    }

    public boolean AddSimpleStr(CkXml xml, String propName, String propVal) {
        if (!unlocked) {
            return false;
        }
        xml.properties.put(propName, propVal);
        return true;
    }

    public boolean LoadAppFile(String path) {
        return unlocked;
    }

    public boolean Append(CkXml xml) {
        return unlocked;
    }

    public boolean SaveAppFile(String path) {
        return unlocked;
    }
}
