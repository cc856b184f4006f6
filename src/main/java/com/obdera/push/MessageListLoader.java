/*
 * Requests one page of push messages for a user. uid, push_id and the from_row and end_row bounds
 * are added to the MessageType.MESSAGE_LIST request, and a MessageRequest started on it reports
 * results to the given listener.
 */
package com.obdera.push;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.config.Request;
import com.obdera.c.b.params.MessageType;
import com.obdera.c.b.request.MessageRequest;

public class MessageListLoader<S> {

	public void loadMessageList(BuilderListener<S> listener, String pushid, String uid, String fromRow,
			String endRow) {
		Request request = MessageType.MESSAGE_LIST;
		request.addParam("uid", uid);
		request.addParam("push_id", pushid);
		request.addParam("from_row", fromRow);
		request.addParam("end_row", endRow);
		MessageRequest<S> mRequest = new MessageRequest<S>(request, listener);
		mRequest.start();
	}

}
