// Stand-in for the ID-card reader vendor SDK's clientAuthInfo (SDK not available): the licence usage
// that the native GetAppKeyUseNum fills in; the app reads none of it.
package com.obdeLor;

public class clientAuthInfo {
}
