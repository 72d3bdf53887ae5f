// Stand-in for android-pdfview's load listener (no registry here serves the library).
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
