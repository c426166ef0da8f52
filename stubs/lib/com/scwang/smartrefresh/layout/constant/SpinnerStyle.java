// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (library not served): how a footer moves as it
// is pulled in (this stand-in shows it without animation).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale
}
