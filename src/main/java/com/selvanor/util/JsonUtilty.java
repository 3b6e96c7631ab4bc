/*
 * Turns JSON response strings into the app's data objects, either by copying fields one by one
 * with org.json or by reading one top-level field (usually "msg") and handing its text to a
 * shared, lazily created Gson. Most parsers catch their exceptions, print the stack trace and
 * return null or a partly filled result, so callers must check what they get back. photoUrl and
 * judge build image addresses, and read copies a cached area object into a caller's map.
 */
package com.selvanor.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvanor.bin.Business;
import com.selvanor.bin.ChatMessage;
import com.selvanor.bin.Comment;
import com.selvanor.bin.ImageBean;
import com.selvanor.bin.ImageUrl;
import com.selvanor.bin.InvitesMember;
import com.selvanor.bin.Isturn;
import com.selvanor.bin.Member;
import com.selvanor.bin.Message;
import com.selvanor.bin.PList;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.ResultMsg;
import com.selvanor.bin.Schedule;
import com.selvanor.bin.Weibo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilty {
	/**
	 * Created on first use by whichever Gson-based parser runs first and then reused by all of
	 * them.
	 */
	private static Gson gson;

	public static ResultMessage getResultMessage(String jsonString) {
		ResultMessage RMsg = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The object is created before the fields are read, so a missing "status" or "msg"
			// returns an empty ResultMessage rather than null; only unparsable text returns null.
			RMsg = new ResultMessage();
			RMsg.setResultCode(jsonObject.getInt("status"));
			RMsg.setResultMessage(jsonObject.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RMsg;

	}

	/**
	 * 解析出用户的基本信息
	 * 
	 * @param jsonString
	 * @return
	 */
	public static Member getPerson(String jsonString) {
		if (gson == null) {
			gson = new Gson();
		}
		Member member = null;
		try {

			JSONObject jsonObject = new JSONObject(jsonString);
			member = gson.fromJson(jsonObject.getString("msg"),Member.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return member;
	}
	
	
	/**
	 * Strips one leading '.', so "./img/a.jpg" becomes "/img/a.jpg" and "img/a.jpg" is returned
	 * unchanged; the empty check avoids indexing a character that does not exist.
	 */
	public static String judge(String str) {
		if (!str.equals("")) {
			StringBuffer buffer = new StringBuffer();
			if (str.toCharArray()[0] == '.') {
				buffer.append(str.substring(1, str.length()));
			} else {
				buffer.append(str);
			}
			str = buffer.toString();
		}
		return str;
	}

	/** 图片地址：站内路径加上图片服务器；空、http 和 drawable:// 地址原样返回 */
	public static String photoUrl(String path) {
		String scheme = path.split(":")[0];
		return path.equals("") || scheme.equals("http") || scheme.equals("drawable") ? path
				: "http://www.photos.example" + judge(path);
	}

	/**
	 * 获取附近的人
	 * @param jsonString
	 * @return
	 */
	public static List<Member> getMember(String jsonString){
		if (gson == null) {
			gson = new Gson();
		}
		List<Member> members = null;
		try {
			// Gson's result replaces this empty list, and any failure sets it to null instead of
			// leaving it empty.
			members = new ArrayList<Member>();
			JSONObject object = new JSONObject(jsonString);
			members = gson.fromJson(object.getString("msg"), new TypeToken<List<Member>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			members = null;
		}
		return members;
	} 
	
	public static void read(ACache mCache,
			Map<String, Object> groupDataMap) {
		// When the "JsonArea" entry is absent the map is left untouched; if a later key is
		// missing, the keys already put stay in the map.
		JSONObject areaCache=mCache.getAsJSONObject("JsonArea");
		if (areaCache!=null) {
			try {
				groupDataMap.put("province", areaCache.getString("province"));
				groupDataMap.put("city", areaCache.getString("city"));
				groupDataMap.put("area", areaCache.getString("area"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * 获取商家信息
	 * @param jsonString
	 * @return
	 */
	public static List<Business> getBusinesses(String jsonString, String category, String sort){
		List<Business> businesses = null;
		try {
			businesses = new ArrayList<Business>();
			JSONObject jobject = new JSONObject(jsonString);
			JSONArray jsonArray = jobject.getJSONArray("businesses");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject object = jsonArray.getJSONObject(i);
				Business business = new Business();
				// Category and sort come from the caller, not the JSON, so every business in one
				// response carries the same values.
				business.setCategory(category);
				business.setSort(sort);
				business.setBusiness_id(object.getInt("business_id"));
				business.setName(object.getString("name"));
				business.setCity(object.getString("city"));
				business.setAddress(object.getString("address"));
				business.setLatitude(object.getDouble("latitude"));
				business.setLongitude(object.getDouble("longitude"));
				business.setS_photo_url(object.getString("s_photo_url"));
				business.setRating_img_url(object.getString("rating_img_url"));
				business.setAvg_price(object.getInt("avg_price"));
				// A display string is built alongside the raw number; avg_price 45 gives "人均：￥45",
				// and a review_count of 12 gives "12人评分".
				business.setPrice("人均："+"￥" + object.getInt("avg_price"));
				business.setReview_count(object.getInt("review_count") + "人评分");
				business.setTelephone(object.getString("telephone"));
				business.setReview_list_url(object.getString("review_list_url"));
				// Only the last element of regions and categories is kept, so ["A","B"] gives "B";
				// an empty array throws, and the whole list becomes null.
				business.setRegions(object.getJSONArray("regions").get(object.getJSONArray("regions").length()-1).toString());
				business.setCategories(object.getJSONArray("categories").get(object.getJSONArray("categories").length()-1).toString());
				businesses.add(business);
			}
		} catch (Exception e) {
			e.printStackTrace();
			businesses = null;
		}
		return businesses;
	}
	
	/**
	 * 查询数量以及状态
	 * @param jsonString
	 * @return
	 */
	public static ResultMsg getResultMsg(String jsonString){
		ResultMsg msg = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// As in getResultMessage, a missing field leaves a partly filled ResultMsg instead of
			// null.
			msg = new ResultMsg();
			msg.setResultStatus(jsonObject.getString("status"));
			msg.setCount(jsonObject.getInt("count"));
			msg.setTotal_count(jsonObject.getInt("total_count"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	/**
	 * 获取约会列表
	 * @param jsonString
	 * @return
	 */
	public static List<InvitesMember> getInvitesMember(String jsonString, int type){
		List<InvitesMember> members = null;
		try {
			// A failure partway through returns the items parsed so far rather than null.
			members = new ArrayList<InvitesMember>();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("msg");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject object = jsonArray.getJSONObject(i);
				// Each element is turned back into text and parsed by getInvitesRoute, so an
				// element it fails on is added as null.
				InvitesMember member = getInvitesRoute(object.toString(), type);
				members.add(member);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return members;
	}
	/**
	 * 获取约会信息
	 * @param jsonStr
	 * @return
	 */
	public static InvitesMember getInvitesRoute(String jsonStr, int type){
		InvitesMember member = null;
		if (gson == null) {
			gson = new Gson();
		}
		try {
			member = gson.fromJson(jsonStr, InvitesMember.class);
			member.setType(type);
			// Only type 1 replaces the declaration text: status 0 means waiting, 1 means accepted,
			// and any other status means declined; other types keep the text from the JSON.
			if(type == 1){
				if(member.getStatus() == 0){
					member.setDate_declaration("等待对方的回复。");
				}else if(member.getStatus() == 1){
					member.setDate_declaration("答应了您的约会邀请。");
				}else{
					member.setDate_declaration("拒绝了您的约会邀请。");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return member;
	}
	
	public static List<Business> getShops(String date_content){
		if (gson == null) {
			gson = new Gson();
		}
		List<Business> shops = null;
		try {
			JSONObject jsonObject = new JSONObject(date_content);
			// The business list sits in the "route" field of date_content, not in "msg".
			shops = gson.fromJson(jsonObject.getString("route"), new TypeToken<List<Business>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shops;
	}
	public static List<ImageBean> getImageBeans(String date_content){
		if (gson == null) {
			gson = new Gson();
		}
		List<ImageBean> imageBeans = null;
		try {
			JSONObject jsonObject = new JSONObject(date_content);
			imageBeans = gson.fromJson(jsonObject.getString("msg"), new TypeToken<List<ImageBean>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageBeans;
	}
	
	public static List<Schedule> getSchedules(String jsonString){
		List<Schedule> schedules = null;
		
		try {
			// Only JSONException is caught; the first three '-'-separated parts of "time" become
			// year, month and day, and fewer parts or non-numeric parts throw out of the method.
			schedules = new ArrayList<Schedule>();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray array = jsonObject.getJSONArray("msg");
			for(int i= 0; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				Schedule schedule = new Schedule();
				schedule.setId(obj.getInt("id"));
				schedule.setUid(obj.getInt("uid"));
				schedule.setContext(obj.getString("title"));
				String date = obj.getString("time");
				schedule.setYear(Integer.parseInt(date.split("-")[0]));
				schedule.setMonth(Integer.parseInt(date.split("-")[1]));
				schedule.setDay(Integer.parseInt(date.split("-")[2]));
				schedules.add(schedule);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return schedules;
	}
	
	/**
	 * 聊天信息的封装
	 * 
	 * @param messageStr
	 * @return
	 */
	public static Message getMessage(String messageStr) {
		Message message = null;
		if (gson == null) {
			gson = new Gson();
		}
		try {
			// The whole string is the message object itself, with no "msg" wrapper.
			message = gson.fromJson(messageStr, Message.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	public static List<ChatMessage> getChatMessage(String resultMessage) {
		List<ChatMessage> messageList = null;
		if (gson == null) {
			gson = new Gson();
		}
		try {
			JSONObject object = new JSONObject(resultMessage);
			messageList = gson.fromJson(object.getString("msg"), new TypeToken<List<ChatMessage>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return messageList;
	}

	/**
	 * 获得嘉宾微博
	 * 
	 * @param jsonString
	 * @return
	 */
	public static List<Weibo> getWeibo(String jsonString) {
		if (gson == null) {
			gson = new Gson();
		}

		List<Weibo> weibos = null;
		try {

			JSONObject jsonObject = new JSONObject(jsonString);

			weibos = new ArrayList<Weibo>();
			JSONArray jsonArray = jsonObject.getJSONArray("msg");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Weibo weibo = new Weibo();

				weibo.setId(object.getInt("id"));
				weibo.setUid(object.getInt("uid"));
				weibo.setIs_jiabin(object.getInt("is_jiabin"));
				weibo.setContent(object.getString("content"));
				weibo.setFace(object.getString("face"));
				weibo.setTime(object.getString("time"));
				Isturn turn = null;
				// An isturn of "0" or "-1" gets a placeholder Isturn with flag 0; any other value
				// is parsed as an Isturn object.
				if(object.getString("isturn").equals("0") || object.getString("isturn").equals("-1")){
					turn = new Isturn();
					turn.setFlag(0);
				}else{
					turn = gson.fromJson(
							object.getString("isturn"), Isturn.class);
				}
				weibo.setIsturn(turn);
				weibo.setTurn(object.getInt("turn"));
				weibo.setComment(object.getInt("comment"));
				weibo.setKeep(object.getInt("keep"));
				weibo.setMini(object.getString("mini"));
				weibo.setMedium(object.getString("medium"));
				weibo.setMax(object.getString("max"));
				weibo.setSex(object.getInt("sex"));
				weibo.setNickname(object.getString("nickname"));
				weibo.setAge(object.getString("age"));
				weibo.setCity(object.getString("city"));
				weibo.setProvince(object.getString("province"));
				weibo.setTime(object.getString("time"));
				List<PList> list;
				// A pllist of "0" becomes an empty list, so getPllist on the Weibo never returns
				// null from this path.
				if (object.getString("pllist").equals("0")) {
					list = new ArrayList<PList>();
				} else {
					list = gson.fromJson(
							object.getString("pllist"),
							new TypeToken<List<PList>>() {
							}.getType());
				}
				weibo.setPllist(list);
				weibos.add(weibo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any malformed entry discards the whole list rather than skipping that entry.
			weibos = null;
		}

		return weibos;
	}
	
	/**
	 * Like getImgUrl and getComment, Gson reads the "msg" field as a typed list and a failure
	 * returns null.
	 */
	public static List<PList> getPllist(String result){

		if (gson == null) {
			gson = new Gson();
		}

		List<PList> pllist = null;
		try {

			JSONObject jsonObject  = new JSONObject(result);
			pllist = gson.fromJson(jsonObject.getString("msg"),
					new TypeToken<List<PList>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pllist;
		
	}
	
	public static List<ImageUrl> getImgUrl(String result){
		

		if (gson == null) {
			gson = new Gson();
		}

		List<ImageUrl> imageUrl = null;
		try {

			JSONObject jsonObject  = new JSONObject(result);
			imageUrl = gson.fromJson(jsonObject.getString("msg"),
					new TypeToken<List<ImageUrl>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageUrl;
	
		
		
	}	

	public static List<Comment> getComment(String result){
		
		if (gson == null) {
			gson = new Gson();
		}

		List<Comment> comment = null;
		try {

			JSONObject jsonObject  = new JSONObject(result);
			comment = gson.fromJson(jsonObject.getString("msg"),
					new TypeToken<List<Comment>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return comment;

	}
}
