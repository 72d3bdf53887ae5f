package belviRel.util;

/**
 * 各页面之间传递的选择结果：所选环节，所选人员的内码与姓名（逗号分隔）
 */
public class publicClassAsService {

	public static String strChoicedStateNbbm = "";
	public static String rynm = "";
	public static String ryxm = "";
}
