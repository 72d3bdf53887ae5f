// Stand-in for android-pdfview's page listener (no registry here serves the library).
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
