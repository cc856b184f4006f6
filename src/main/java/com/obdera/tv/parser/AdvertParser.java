package com.obdera.tv.parser;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.tv.dao.AdvDao;
import com.obdera.tv.entity.AdvItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表解析
 */
public class AdvertParser<S> extends ResultParser<S> {
	/**
	 * The stored adverts are cleared only for a good reply: code "1" with an advert list, or code
	 * "2" (no adverts). Other codes and JSON failures keep them. A null return means there are no
	 * adverts.
	 */
	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		List<S> entities = null;
		try {
			JSONObject jsonObject = new JSONObject(content);
			String code = jsonObject.optString("code");
			if ("1".equals(code)) {
				JSONArray array = jsonObject.getJSONArray("advertList");
				AdvDao.clear();
				if (array != null && array.length() > 0) {
					entities = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject ad = array.getJSONObject(i);
						AdvItem item = new AdvItem();
						item.setSortID(ad.optInt("sortID"));
						item.setAdvTag(ad.optString("type"));
						// url is required: a missing key throws and ends the loop, and the adverts
						// already inserted stay stored.
						item.setAdvUrl(ad.getString("url"));
						AdvDao.insert(item);
						entities.add((S) item);
					}
				}
			} else if ("2".equals(code)) {
				AdvDao.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}
}
