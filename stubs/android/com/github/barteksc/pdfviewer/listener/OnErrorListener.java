// Stand-in for the PDF viewer library's error callback (the library is not served by any registry here).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
