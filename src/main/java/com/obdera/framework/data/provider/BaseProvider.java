/*
 * Fetches data for one Request from the network, a database query or a cache, and reports each
 * outcome to its ProviderListener as a BuilderResult typed 0, 1 or 2. Subclasses supply the
 * network request, query, cache request and parser through factory methods. Each requestDataFrom
 * call creates a fresh object, attaches one of three private callbacks and starts it. The network
 * and cache callbacks parse the returned JSON string with the one shared parser before reporting.
 */
package com.obdera.framework.data.provider;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.provider.cache.CacheRequest;
import com.obdera.framework.data.provider.db.DbCallback;
import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.provider.net.NetCallback;
import com.obdera.framework.data.provider.net.NetRequest;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.log.Logger;
import com.obdera.framework.task.TaskCallback;
import com.obdera.framework.task.TaskRunnable;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.List;

abstract public class BaseProvider<S> {
	protected DbQuery<S> dbQuery;
	protected Request request;
	protected NetRequest netRequest;
	protected CacheRequest cacheRequest;
	protected Context context;
	/**
	 * Holds the runtime subclass's simple name, so log lines show which provider produced them.
	 */
	protected String tag = this.getClass().getSimpleName();
	protected ProviderListener<S> builder;
	protected ResultParser<S> parser;

	public BaseProvider(Request request, ProviderListener<S> builder) {
		this.request = request;
		this.builder = builder;
		this.context = BaseVolleyApplication.appContext;
		// Called from the constructor, so a subclass's createParser runs before that subclass's
		// field initializers; the parser receives the request only once, here.
		this.parser = createParser();
		if (parser != null) {
			parser.setRequest(request);
		}
	}

	public abstract NetRequest createNetRequest();

	public abstract DbQuery<S> createDbQuery();

	public abstract CacheRequest createCacheRequest();

	public abstract ResultParser<S> createParser();

	public void requestDataFromNet() {
		try {
			Logger.info(tag,
					"requestDataFromNet:"
							+ (request == null ? "mBaseType is null" : request.getName()));
			// Without a connection no request is built; the failure goes through netCallback, so
			// the builder still receives a type 0 result with success false.
			if (NetworkUtil.isConnected(context)) {
				netRequest = createNetRequest();
				if (netRequest != null) {
					netRequest.setCallback(netCallback);
					// Goes through the application queue, which tags it with the shared
					// application tag.
					BaseVolleyApplication.getInstance().addRequest(netRequest);
				}
			} else {
				netCallback.onNetFailure("请连接网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestDataFromDataBase(BuilderResult<S> result) {
		try {
			Logger.info(tag,
					"requestDataFromDataBase:"
							+ (request == null ? "mBaseType is null" : request.getName()));
			dbQuery = createDbQuery();
			if (dbQuery != null) {
				dbQuery.setCallback(dbCallback);
				// The step object from BuilderOrder is passed straight through to the query.
				dbQuery.query(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestDataFromCache() {
		try {
			Logger.info(tag,
					"requestDataFromCache:"
							+ (request == null ? "mBaseType is null" : request.getName()));
			cacheRequest = createCacheRequest();
			if (cacheRequest != null) {
				cacheRequest.setCallback(cacheCallback);
				// The cache request reports through cacheCallback, which parses like the network
				// path but without a task thread.
				cacheRequest.load();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NetCallback netCallback = new NetCallback() {

		@Override
		public void onNetSuccess(final String jsonStr) {
			try {
				Logger.info(tag,
						"netSuccessCallBack:"
								+ (request == null ? "mBaseType is null" : request
										.getName()));
				// Created outside the task and declared final so that the parsing task and the
				// completion callback fill and read the same object.
				final BuilderResult<S> result = new BuilderResult<S>(0);
				result.setConfig(request);
				// The parse runs on a task thread first; onResult is called once, after it.
				new TaskRunnable(1) {
					@Override
					public void execute() {
						// When isNotEmpty is false, parsing is skipped and the result is marked
						// failed.
						if (StringUtil.isNotEmpty(jsonStr)) {
							if(parser != null) {
								result.setData(parser.parse(result, jsonStr));
								// A parser may have set success to false itself; that is kept.
								if (result.isSuccess() == null) {
									result.setSuccess(true);
								}
							}else {
								ToastUtil.show(context, "未设置mBaseParser");
							}
						}else{
							result.setSuccess(false);
						}
					}
				}.start(new TaskCallback() {
					@Override
					public void onTaskComplete() {
						// No parser, or a parse that threw, counts as failure.
						if (result.isSuccess() == null) {
							result.setSuccess(false);
						}
						builder.onResult(result);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("BaseProvider", e.toString());
			}
		}

		@Override
		public void onNetFailure(String error) {
			// A failure carries the error text as its message and leaves data null; the database
			// and cache failures follow the same pattern.
			BuilderResult<S> result = new BuilderResult<S>(0);
			result.setConfig(request);
			result.setSuccess(false);
			result.setMessage(error);
			builder.onResult(result);
		}
	};

	private DbCallback<S> dbCallback = new DbCallback<S>() {

		@Override
		public void onFailure(String error) {
			BuilderResult<S> result = new BuilderResult<S>(1);
			result.setConfig(request);
			result.setSuccess(false);
			result.setMessage(error);
			builder.onResult(result);
		}

		@Override
		public void onSuccess(List<S> list) {
			BuilderResult<S> result = new BuilderResult<S>(1);
			result.setConfig(request);
			// A null or empty list is still reported, with success false and data left null, so the
			// builder can move on.
			if (list != null && list.size() > 0) {
				result.setData(list);
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
			}
			builder.onResult(result);
		}
	};

	/**
	 * Cache loading reuses NetCallback; as on the network path, parsing finishes before onResult
	 * is called, here on the caller's thread.
	 */
	private NetCallback cacheCallback = new NetCallback() {

		@Override
		public void onNetSuccess(final String jsonStr) {
			try {
				final BuilderResult<S> result = new BuilderResult<S>(2);
				result.setConfig(request);
				if (StringUtil.isNotEmpty(jsonStr)) {
					if(parser != null) {
						result.setData(parser.parse(result, jsonStr));
						if (result.isSuccess() == null) {
							result.setSuccess(true);
						}
					}else {
						// Unlike the network path, a missing parser is marked failed right here.
						result.setSuccess(false);
						ToastUtil.show(context, "未设置mBaseParser");
					}
				}
				else{
					result.setSuccess(false);
				}
				builder.onResult(result);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("BaseProvider", e.toString());
			}
		}

		@Override
		public void onNetFailure(String error) {
			BuilderResult<S> result = new BuilderResult<S>(2);
			result.setConfig(request);
			result.setSuccess(false);
			result.setMessage(error);
			builder.onResult(result);
		}
	};
}
