/*
 * Static fields shared across screens; the two person fields start empty, while
 * strChoicedStateNbbm starts null.
 */
package belviRel.util;

/**
 * 流转时各界面共用的值：Submit_One 选中的下一环节，以及所选人员
 */
public class publicClassAsService {

	public static String strChoicedStateNbbm;
	public static String rynm = "";
	public static String ryxm = "";
}
