package com.elrotra.vo;

import java.io.Serializable;

/**
 * A quiz question as the teacher sets it, or one student's answer to it. type 4 shows no result
 * panel; questionType 1 is single choice (answers[0] is the chosen option's index), 2 and 3 are
 * answered right when answers equal the teacher's answers in order.
 */
public class QuestionVo implements Serializable {
	public static String[] optionLabels = { "A", "B", "C", "D", "E", "F", "G", "H" };

	public int type;
	public int questionType;
	public String[] options;
	public String[] answers;
}
