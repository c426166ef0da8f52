// Stand-in for the ID-card reader vendor SDK's TwoCardByteArray (SDK not available): the raw card
// data that the native getTwoCardInfo fills in, for a.a(TwoCardByteArray) to decode.
package com.obdeLor;

public class TwoCardByteArray {
    /** The card's text block: UTF-16LE fields of fixed width (see a.a(TwoCardByteArray)). */
    public byte[] arrTwoIdText;
    /** The photo as an image file (BMP), as the native side decodes it. */
    public byte[] arrTwoIdPhoto;
}
