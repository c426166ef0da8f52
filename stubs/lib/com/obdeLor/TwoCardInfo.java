// Stand-in for the ID-card reader vendor SDK's TwoCardInfo (SDK not available): a read ID card.
// Dates are yyyyMMdd; the validity end may instead say 长期 (long-term).
package com.obdeLor;

public class TwoCardInfo {
    public byte[] arrTwoIdPhoto;
    public String szTwoIdName = "";
    public String szTwoIdSex = "";
    public String szTwoIdNation = "";
    public String szTwoIdBirthday = "";
    public String szTwoIdAddress = "";
    public String szTwoIdNo = "";
    public String szTwoIdSignedDepartment = "";
    public String szTwoIdValidityPeriodBegin = "";
    public String szTwoIdValidityPeriodEnd = "";

    public void Zero() {
        arrTwoIdPhoto = null;
        szTwoIdName = szTwoIdSex = szTwoIdNation = szTwoIdBirthday = szTwoIdAddress = szTwoIdNo = "";
        szTwoIdSignedDepartment = szTwoIdValidityPeriodBegin = szTwoIdValidityPeriodEnd = "";
    }
}
