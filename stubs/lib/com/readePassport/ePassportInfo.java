// Stand-in for the ID-card reader vendor SDK's ePassportInfo (SDK not available): a read passport,
// which the native getPassportInfo fills in; the app reads none of its fields.
package com.readePassport;

public class ePassportInfo {
    public void Zero() {
    }
}
