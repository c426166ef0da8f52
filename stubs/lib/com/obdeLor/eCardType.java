// Stand-in for the ID-card reader vendor SDK's eCardType (SDK not available): the kinds of card a tag can be.
package com.obdeLor;

public enum eCardType {
    eUnKwon, eTwoGeneralCard, ePassportCard
}
