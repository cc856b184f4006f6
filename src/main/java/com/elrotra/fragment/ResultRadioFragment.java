/*
 * Tallies students' answers to a teacher's question and shows them as percentage rows in a
 * ListView. onCreateView reads the answer list and the teacher question from the arguments, sizes
 * optionCounts to the question's options and takes answerMode from its questionType. It then calls
 * buildResults to fill resultItems, and addAnswer later folds in one more answer and refreshes the
 * adapter. Mode 1 counts each student's first answer as an option index and makes one row per
 * option. Modes 2 and 3 count exact matches with the teacher's answers and make a single row.
 * optionCounts, totalAnswers and resultItems are shared by every tally step, so addAnswer depends
 * on onCreateView having run.
 */
package com.elrotra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys.LayoutResIds;
import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;
import com.elrotra.chat.ResultListAdapter;
import com.elrotra.vo.Credentials;
import com.elrotra.vo.QuestionVo;

import java.util.ArrayList;

public class ResultRadioFragment extends Fragment {
	private TextView warnText;
	private ListView optionList;
	private View rootView;
	private LayoutInflater inflater;
	private Button closeBtn;
	private ArrayList<QuestionVo> questionList = new ArrayList<QuestionVo>();
	private QuestionVo teacherQuestion;
	private int answerMode = 0;
	private int[] optionCounts;
	private int totalAnswers;
	private ArrayList<Credentials> resultItems = new ArrayList<Credentials>();
	private ResultListAdapter  resultAdapter;
	
	/**
	 * Integer division truncates the percentage: 2 of 3 answers gives 200/3 = 66. A zero count
	 * shows the text "0" without a percent sign. totalAnswers must be above zero here.
	 */
	private Credentials buildResultItem(int count,String optionName){
		Credentials vo = new Credentials();
		vo.setOptionName(optionName);
		vo.setPercent(count * 100 / totalAnswers);
		vo.setPercentText((count != 0 ? ((count * 100 / totalAnswers) + "%")
				: "0"));

		return vo;
	}
	private void buildResults(){
		switch (answerMode) {
		case 1:
			for(int i = 0; i < questionList.size(); i++){
				countSingleAnswer(questionList.get(i).answers);// 单选
			}
			
			// Rows are built only when there is at least one answer and the question has options.
			// Each row's label is taken from QuestionVo.optionLabels at the same index.
			if (questionList.size() != 0 && teacherQuestion.options != null) {
				for (int j = 0; j < teacherQuestion.options.length; j++) {
					Credentials vo = buildResultItem(optionCounts[j],QuestionVo.optionLabels[j]);
					resultItems.add(vo);
				}
			}
			break;

		case 2:
		case 3:
			for(int i = 0; i < questionList.size(); i++){
				countMultiAnswer(questionList.get(i).answers);// 多选
			}
			// A single row for the correct count, taken from optionCounts[0].
			if (questionList.size() != 0) {
				Credentials vo = buildResultItem(optionCounts[0],
						"正确");
				resultItems.add(vo);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Only the first element is counted, parsed as an option index. For example, answers {"2"}
	 * with four options bumps optionCounts[2]. An index outside 0..options.length-1 adds nothing,
	 * and text that is not a number throws NumberFormatException.
	 */
	private void countSingleAnswer(String[] arrayA) {
		if (arrayA != null) {
			for (int i = 0; i < teacherQuestion.options.length; i++) {
				if (Integer.parseInt(arrayA[0]) == i) {
					optionCounts[i]++;
					return;
				}
			}
		}
	}

	private void setWarnText(String text) {
		warnText.setText(text);
	}

	/**
	 * An answer counts as correct only when it has the same length and the same strings, in the
	 * same order, as the teacher's answers. The first mismatch returns before counting.
	 */
	private void countMultiAnswer(String[] arrayA) {
		if (arrayA != null && arrayA.length == teacherQuestion.answers.length) {
			Boolean contain = true;
			for (int i = 0; i < teacherQuestion.answers.length; i++) {
				if (!arrayA[i].equals(teacherQuestion.answers[i]) ) {
					contain = false;
					return;
				}
			}
			if (contain) {
				optionCounts[0]++;
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(LayoutResIds.result_radio_show, container, false);
		warnText = (TextView) rootView.findViewById(ViewResIds.resultWarn);
		optionList = (ListView) rootView.findViewById(ViewResIds.resultOptionList);
		closeBtn = (Button) rootView.findViewById(ViewResIds.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainScene)getActivity()).removeResultFragment();
			}
		});
		Bundle bundle = getArguments();
		if (bundle != null) {
			questionList = (ArrayList<QuestionVo>) bundle.getSerializable("questionVoList");// 获取所有学生答案
			teacherQuestion = (QuestionVo) bundle.getSerializable("teacherQuestionVo");// 老师问题

			// Without a teacher question or its options, answerMode stays 0 and no rows are built.
			if (teacherQuestion != null && teacherQuestion.options != null) {
				optionCounts = new int[teacherQuestion.options.length];
				for (int i = 0; i < teacherQuestion.options.length; i++) {
					optionCounts[i] = 0;
				}
				answerMode = teacherQuestion.questionType;
			}

			// A missing list shows zero answers and skips buildResults.
			if (questionList == null) {
				setWarnText("当前回答情况(共0人回答):");
			} else {
				
				totalAnswers = questionList.size();
				setWarnText("当前回答情况(共" + totalAnswers + "人回答):");
				
				buildResults();// 统计
			   
			}

			// The adapter is given resultItems itself, so later edits to that list show after
			// notifyDataSetChanged.
			resultAdapter = new ResultListAdapter(getActivity(), resultItems);
			optionList.setAdapter(resultAdapter);
		}
		((MainScene)getActivity()).showResultPanelAlt();
		return rootView;
	}
	
	/**
	 * The total is raised first, so the percentages below divide by the new count. Mode 1 rebuilds
	 * every option row because every percentage changes; modes 2 and 3 rebuild the single correct
	 * row. For example, with 3 answers and 1 correct, a correct fourth answer makes
	 * optionCounts[0] 2 and the row shows 50%.
	 */
	public void addAnswer(QuestionVo questionVo){
		totalAnswers++;

		setWarnText("当前回答情况(共" + totalAnswers + "人回答):");
		switch (answerMode) {
		case 1:
			 countSingleAnswer(questionVo.answers);//单选
			 if (teacherQuestion.options != null) {
				 resultItems.clear();
					for (int j = 0; j < teacherQuestion.options.length; j++) {
						Credentials vo = buildResultItem(optionCounts[j],QuestionVo.optionLabels[j]);
						resultItems.add(vo);
					}
				}
			 break;
		
		case 2:
		case 3:
			resultItems.clear();
			countMultiAnswer(questionVo.answers);// 多选
			Credentials vo = buildResultItem(optionCounts[0], "正确");
				resultItems.add(vo);
			break;
		default:
			break;
		}
		resultAdapter.notifyDataSetChanged();
	}
}
