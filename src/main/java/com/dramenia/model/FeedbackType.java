package com.dramenia.model;

/**
 * 反馈记录类型：Normal 由正常流程发送，PureSending 正在发送，Retry 的失败条目由 FeedbackResendThread 重发
 */
public enum FeedbackType {
	Normal, PureSending, Retry
}
