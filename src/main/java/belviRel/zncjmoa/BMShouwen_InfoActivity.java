/*
 * Passes its layout, its title and Shouwen_InfoActivity's field ids to Record_InfoActivity.
 */
package belviRel.zncjmoa;

public class BMShouwen_InfoActivity extends Record_InfoActivity {

	public BMShouwen_InfoActivity() {
		super(R.layout.bumenshouwen, "示例学院部门收文处理笺", Shouwen_InfoActivity.FIELDS);
	}
}
