/*
 * Holds a result payload whose DataResult carries tag, rule, archive and reason lists plus several
 * text fields; the constructors set each of these four lists to an empty ArrayList, so their
 * getters return non-null lists until a setter replaces them. isEmpty looks only at the tag list,
 * so a result with archives or rules but no tags still counts as empty.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;
import java.util.List;

public class CommonInfo extends Result {

	/**
	 * Example: new CommonInfo().isEmpty() is true, since the fresh DataResult has an empty tag
	 * list; adding one TagListResult to that list makes it false.
	 */
	public CommonInfo () {
		setData (new DataResult ());
	}

	private DataResult data;

	/**
	 * Overrides Result's check; null data or a null tag list also count as empty, so after
	 * setData(null) or setTag_list(null) this returns true instead of throwing.
	 */
	@Override
	public boolean isEmpty () {
		return data == null || data.getTag_list () == null || data.getTag_list ()
				.isEmpty ();
	}

	public DataResult getData () {
		return data;
	}

	public void setData (DataResult data) {
		this.data = data;
	}

	public static class DataResult {
		/**
		 * The count is kept as an int starting at 0; the remaining scalar values are strings with
		 * no default, so they stay null until set.
		 */
		private int                          archives_number;
		private ArrayList<AccountDetailResult.AccountInfo.Archives> archives;
		private String                       reason;
		private String                       task_note_a;
		private String                       task_note_b;
		private List<String>                 give_up_reason;

		public int getArchives_number () {
			return archives_number;
		}

		public void setArchives_number (int archives_number) {
			this.archives_number = archives_number;
		}

		public ArrayList<AccountDetailResult.AccountInfo.Archives> getArchives () {
			return archives;
		}

		public void setArchives (ArrayList<AccountDetailResult.AccountInfo.Archives> archives) {
			this.archives = archives;
		}

		public String getReason () {
			return reason;
		}

		public void setReason (String reason) {
			this.reason = reason;
		}

		public String getTask_note_a () {
			return task_note_a;
		}

		public void setTask_note_a (String task_note_a) {
			this.task_note_a = task_note_a;
		}

		public String getTask_note_b () {
			return task_note_b;
		}

		public void setTask_note_b (String task_note_b) {
			this.task_note_b = task_note_b;
		}

		public List<String> getGive_up_reason () {
			return give_up_reason;
		}

		public void setGive_up_reason (List<String> give_up_reason) {
			this.give_up_reason = give_up_reason;
		}

		private String invitation_rule;

		public String getInvitation_rule () {
			return invitation_rule;
		}

		public void setInvitation_rule (String invitation_rule) {
			this.invitation_rule = invitation_rule;
		}

		private String cash_rule;

		public String getCash_rule () {
			return cash_rule;
		}


		public void setCash_rule (String cash_rule) {
			this.cash_rule = cash_rule;
		}

		private List<TagListResult> tag_list;

		public List<TagListResult> getTag_list () {
			return tag_list;
		}

		public void setTag_list (List<TagListResult> tag_list) {
			this.tag_list = tag_list;
		}

		/**
		 * rule_list is set here although it is declared further down; a field without an
		 * initializer is not reassigned after the constructor body, so the empty list stays.
		 */
		public DataResult () {
			setArchives (new ArrayList<> ());
			setTag_list (new ArrayList<> ());
			setRule_list (new ArrayList<> ());
			setGive_up_reason (new ArrayList<> ());
		}

		/**
		 * isSelect starts false, and nothing in this file changes it except setSelect.
		 */
		public static class TagListResult {
			private String id;
			private String tag_name;

			public boolean isSelect () {
				return isSelect;
			}

			public void setSelect (boolean select) {
				isSelect = select;
			}

			private boolean isSelect;

			public String getId () {
				return id;
			}

			public void setId (String id) {
				this.id = id;
			}

			public String getTag_name () {
				return tag_name;
			}

			public void setTag_name (String tag_name) {
				this.tag_name = tag_name;
			}
		}


		private List<RuleListResult> rule_list;

		public List<RuleListResult> getRule_list () {
			return rule_list;
		}

		public void setRule_list (List<RuleListResult> rule_list) {
			this.rule_list = rule_list;
		}

		/**
		 * Money bounds and the give percent are kept as strings, so they have to be parsed before
		 * they can be compared or used in arithmetic.
		 */
		public static class RuleListResult {

			public String getId () {
				return id;
			}

			public void setId (String id) {
				this.id = id;
			}

			public String getPay_money_min () {
				return pay_money_min;
			}

			public void setPay_money_min (String pay_money_min) {
				this.pay_money_min = pay_money_min;
			}

			public String getPay_money_max () {
				return pay_money_max;
			}

			public void setPay_money_max (String pay_money_max) {
				this.pay_money_max = pay_money_max;
			}

			public String getGive_percent () {
				return give_percent;
			}

			public void setGive_percent (String give_percent) {
				this.give_percent = give_percent;
			}

			private String id;
			private String pay_money_min;
			private String pay_money_max;
			private String give_percent;
		}
	}
}
