/*
 * Handles the events of one media WebSocket link identified by reqId and turns them into
 * StreamMediaInfoNotify calls and CallBack link-status reports. onMessage parses each text frame
 * as JSON. A frame with error but no message is a media response: it is first matched against
 * pending add/remove completion callbacks, and otherwise built into a WSResponse and reported. On
 * the same frame, a request_type of offer, ask_offer, candidate or answer is then turned into SDP
 * or ICE objects for the listener. Open reports link status 1; reconnect, closing, closed and
 * failure report 0, and closed also uploads a link-closed error.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.IceCandidate;
import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.nMrtc.WsEventsListener;
import com.dallalix.webrtcsdk.struct.ConferenceResult;
import com.dallalix.webrtcsdk.struct.WSResponse;
import com.dallalix.webrtcsdk.struct.WebrtcAppRecList;
import com.dallalix.webrtcsdk.struct.WebrtcAppResponseProgress;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMediaEvent extends WsEventsListener
{
	private static final String REQID = "REQID:";
	private static final String NMEDIA_RES = "NMEDIA_ response: ";
	/**
	 * Receiver of parsed events; it is used without a null check in onOpen, onMessage, onClosed
	 * and onFailure.
	 */
	private StreamMediaInfoNotify smNotify;
	/**
	 * Chooses the conference logger instead of the default one for open and message logs.
	 */
	private boolean isConference;
	private String reqId;
	private int nreqType;
	private boolean keepSingleWs = false;//是否保持单路ws

	/**
	 * Pending completion callbacks keyed by the server's request_id; onMessage invokes an entry at
	 * most once and then removes it. Values must be WebrtcCallback.CompletionCallbackWith, or the
	 * cast in onMessage throws.
	 */
	private Map<String, Object> addCallback = new HashMap<>();
	private Map<String, Object> removeCallback = new HashMap<>();


	private boolean nmedialog_to_platform = false;	//nMedia日志是否打印到平台


	public NMediaEvent(String reqId, int nreqType, StreamMediaInfoNotify smNotify)
	{
		this.reqId = reqId;
		this.nreqType = nreqType;
		this.smNotify = smNotify;
	}

	public void setNmedialog_to_platform(boolean nmedialog_to_platform)
	{
		this.nmedialog_to_platform = nmedialog_to_platform;
	}

	public void setConference(boolean conference)
	{
		isConference = conference;
	}

	public void putAddCallback(String reqId,Object callback){
		addCallback.put(reqId,callback);
	}
	public void putRemoveCallback(String reqId,Object callback){
		removeCallback.put(reqId,callback);
	}


	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public void setNreqType(int nreqType) {
		this.nreqType = nreqType;
	}

	/**
	 * 是否保持单路ws
	 * @return
	 */
	public boolean isKeepSingleWs()
	{
		return keepSingleWs;
	}

	/**
	 * 设置是否保持单路ws
	 * @param keepSingleWs
	 */
	public void setKeepSingleWs(boolean keepSingleWs)
	{
		this.keepSingleWs = keepSingleWs;
	}

	@Override
	public void onOpen(Response response)
	{
		super.onOpen(response);

		if(response != null)
		{
			if (isConference)
			{
				Log4jUtils.getConference().debug(response.toString());
			}else {
				Log4jUtils.getInstance().debug(response.toString());
			}
			//通知上层 连接成功
            CallBack.callbackIntStr(1, "wslinkstatus", 1, "requestId", reqId);
			// Status 1 and onWsConnected are sent only when the open event carries a response.
			smNotify.onWsConnected(reqId);
		}
	}

	@Override
	public void onMessage(String message)
	{
		super.onMessage(message);

		// When enabled, every raw frame is also copied to the platform log before parsing.
		if(nmedialog_to_platform)Log4jUtils.getPlatform().debug(NMEDIA_RES + reqId + " " +message);

		//ws连接日志单独记录
		if (isConference)
		{
			Log4jUtils.getConference().debug(NMEDIA_RES + reqId + "WSINFO Response " + message);
		}else {
			Log4jUtils.getInstance().debug(REQID + reqId + "WSINFO Response " + message);
		}

		try
		{
			//开始解析数据
			JSONObject json = new JSONObject(message);

			// Media responses carry error without message; frames with both are not handled in
			// this block. Unless this block returns early, the request_type parsing below still
			// runs on the same frame.
			if (json.has("error") && !json.has("message"))
			{
				//处理asignRecord
				if (json.has("request_id")) {
					String requestId = json.getString("request_id");

					if (addCallback.containsKey(requestId) || removeCallback.containsKey(requestId)){
						ConferenceResult result=new ConferenceResult();
						if (json.has("error")) {
							result.setnError(json.getInt("error"));
						}
						if (json.has("error_string")) {
							result.setSzErrorDescribe(json.getString("error_string"));
						}
						result.setSzRequestID(requestId);
						// Add callbacks take precedence when the same request_id is in both maps.
						// The result's request ID is replaced by this link's reqId before
						// delivery, so the request_id set just above never reaches the callback.
						if (addCallback.containsKey(requestId)) {
							result.setSzRequestID(this.reqId);
							((WebrtcCallback.CompletionCallbackWith) addCallback.get(requestId)).onResult(result);
							addCallback.remove(requestId);
						} else {
							result.setSzRequestID(this.reqId);
							((WebrtcCallback.CompletionCallbackWith) removeCallback.get(requestId)).onResult(result);
							removeCallback.remove(requestId);
						}
						return;
					}
				}

				//解析媒体响应
				WSResponse ret = new WSResponse();
				// The response type starts at 10000, and each later matching key overwrites it.
				// With both url and sum_number present the type ends as 10001, and play_percent
				// overrides both.
				ret.setResponseType(10000);
				ret.setnError(json.getInt("error"));

				// A frame with connect_id returns before anything is reported and before the
				// request_type parsing below runs.
				if (json.has("connect_id"))
				{
					return;
				}

				if (json.has("request_id"))
				{
					ret.setSzRequestID(json.getString("request_id"));
				}

				if (json.has("error_string"))
				{
					ret.setSzErrorDescribe(json.getString("error_string"));
				}

				if (json.has("url"))
				{
					ret.setResponseType(10003);
					ret.setSzUrl(json.getString("url"));
				}

				if (json.has("sum_number"))
				{
					ret.setResponseType(10001);
					ret.setRecList(new WebrtcAppRecList());
					ret.getRecList().setnRecNum(json.getInt("sum_number"));
				}

				if (json.has("record_info"))
				{
					JSONArray jsonArry = json.getJSONArray("record_info");
					// Caps the number of entries read at the list's per-request capacity. With
					// sum_number 25 and getnEachReqNum returning 10, only indexes 0 to 9 are
					// filled, and null array slots are skipped.
					if(ret.getRecList().getnRecNum() > ret.getRecList().getnEachReqNum())
					{
						ret.getRecList().setnRecNum(ret.getRecList().getnEachReqNum());
					}

					for (int i=0; i<ret.getRecList().getnRecNum(); ++i)
					{
						if(!jsonArry.isNull(i))
						{
							JSONObject jObject = jsonArry.getJSONObject(i);
							if(jObject.has("start_time"))ret.getRecList().getRecInfoList()[i].setstrStartTime(jObject.getString("start_time"));
							if(jObject.has("end_time"))ret.getRecList().getRecInfoList()[i].setstrEndTime(jObject.getString("end_time"));
						}
					}
				}

				if (json.has("request_id") && (ret.getResponseType() == 10001) )
				{
					ret.getRecList().setstrRequestID(json.getString("request_id"));
				}

				if (json.has("play_percent"))
				{
					ret.setResponseType(10002);
					ret.setProgress(new WebrtcAppResponseProgress());
					// Drops the percent sign: "45.5%" splits to "45.5" and becomes 45.5f.
					String progress = json.getString("play_percent").split("%")[0];
					ret.getProgress().setfProgress(Float.valueOf(progress));
				}
				if (json.has("second"))
				{
					// second arrives as a string and is parsed to an Integer.
					ret.getProgress().setnSecond(Integer.valueOf(json.getString("second")));
				}

				// 心跳响应和空request_id不上报
				if (json.has("request_id") && !json.get("request_id").equals("kdrtc_ws_heartbeat")
						                   && !"".equals(json.get("request_id")))
				{
					// Frames that are reported go to onWsReqPercent when they carry play_percent
					// and to onWsReqId otherwise.
					if(json.has("play_percent"))
					{
						smNotify.onWsReqPercent(reqId,ret);
					}
					else
					{
						smNotify.onWsReqId(reqId,ret);
					}
				}

				if(ret.getnError() != 0 )
				{
					// A non-zero error completes this link's pending error record, if one exists.
					// The record gets code 3501, the raw frame and the request type, and is then
					// uploaded and removed so it is reported only once.
					if (CallBack.gErrInfoMap.containsKey(reqId)) {
						CallBack.gErrInfoMap.get(reqId).setnErrCode(3501);
						CallBack.gErrInfoMap.get(reqId).setsMsgResponse(message);
						CallBack.gErrInfoMap.get(reqId).setsErrMessage("response err");
						CallBack.gErrInfoMap.get(reqId).setnReqType(nreqType);

						CallBack.upErrInfo(CallBack.gErrInfoMap.get(reqId));
						CallBack.gErrInfoMap.remove(reqId);
					}
				}
			}

			//解析offer
			if (json.has("request_type") && json.getString("request_type").equals("offer") )
			{
				// Offers need sdp, since a missing key throws and lands in the catch block.
				// session_id defaults to -1 and request_id to null when absent. An empty sdp is
				// logged instead of forwarded, and the SDP type comes from the request_type string
				// itself.
				String strRequestType = json.getString("request_type");
				String strVideoSdpType = json.getString("sdp");
				String strRequestId = null;
				int nSessionId = -1;

				if(json.has("session_id"))
				{
					nSessionId = json.getInt("session_id");
				}

				if(json.has("request_id"))
				{
					strRequestId = json.getString("request_id");
				}

				if(!strVideoSdpType.isEmpty())
				{
					SessionDescription remoteSdp =new SessionDescription(SessionDescription.Type.fromCanonicalForm(strRequestType),strVideoSdpType);
					this.smNotify.onWsOffer(this.reqId,strRequestId, remoteSdp, nSessionId);
				}
				else
				{
					Log4jUtils.getInstance().error(REQID + reqId + " offer sdp is null");
				}
			}
			else if (json.has("request_type") && json.getString("request_type").equals("ask_offer") )
			{
				this.smNotify.onWsAskOffer(this.reqId);
			}
			else if (json.has("request_type") && json.getString("request_type").equals("candidate") )
			{
				String candidate = null;

				if(json.has("candidate")) {
					candidate = json.getString("candidate");
					// Remote candidates are built with sdpMid "0" and line index 0 whatever the
					// frame says; a candidate frame without a candidate key is ignored.
					IceCandidate remoteIce =new IceCandidate("0",0,candidate);
					smNotify.onWsCandidate(this.reqId, remoteIce);
				}

			}
			else if (json.has("request_type") && json.getString("request_type").equals("answer") )
			{
  				// This variable holds the request_type value "answer", which becomes the
  				// SessionDescription type. Unlike offers, an empty sdp is still forwarded, and
  				// session_id defaults to -1.
  				String strRequestId = json.getString("request_type");
				String strVideoSdpType = json.getString("sdp");
				int nSessionId = -1;

 				if(json.has("session_id"))
				{
					nSessionId = json.getInt("session_id");
				}

				SessionDescription remoteSdp =new SessionDescription(SessionDescription.Type.fromCanonicalForm(strRequestId),strVideoSdpType);
				this. smNotify.onWsAnswer(this.reqId, remoteSdp, nSessionId);
  			}
		}
		catch (JSONException e)
		{
			// Any JSON error, including a missing required key in the branches above, ends
			// processing of the frame with one log line; callbacks already invoked by then stay
			// invoked.
			Log4jUtils.getInstance().error(REQID + reqId + e.toString());
		}
	}

	@Override
	public void onReconnect()
	{
		super.onReconnect();
		Log4jUtils.getInstance().debug(REQID + reqId + " ws onReconnect...");
		//通知上层 重连
        CallBack.callbackIntStr(1, "wslinkstatus", 0, "requestId", reqId);
	}

	@Override
	public void onClosing(int code, String reason)
	{
		super.onClosing(code,reason);
		Log4jUtils.getInstance().error(REQID + reqId + " onClosing code:" + code + " reason:" + reason);
		//通知上层 关闭中
        CallBack.callbackIntStr(1, "wslinkstatus", 0, "requestId", reqId);
	}

	@Override
	public void onClosed(int code, String reason)
	{
		super.onClosed(code,reason);
		Log4jUtils.getInstance().error(REQID + reqId + " WS server onClosed code:" + code + " reason:" + reason);
		// The listener is told first. Then link status 0 is reported, and a 3006 error is uploaded
		// under this link's reqId.
		this.smNotify.onWsClosed(this.reqId);
		//通知上层 关闭
        CallBack.callbackIntStr(1, "wslinkstatus", 0, "requestId", reqId);
		//链路已经断开
		CallBack.upErrInfo(this.reqId, -3, 3006, "ws link was closed");
	}

	@Override
	public void onFailure(Throwable t, Response response)
	{
		super.onFailure(t, response);

		this.smNotify.onWsFailure(this.reqId);
		String info = "reqId: " + reqId + "WS server onFailure ";

		// The response text is logged as an error only when a response is present; the warning is
		// written in both cases.
		if(!ObjJudge.isNull(response))
		{
			info += response.toString();
			Log4jUtils.getInstance().error(REQID + reqId + info);
		}
		Log4jUtils.getInstance().warn(info);

		//通知上层 失败
        CallBack.callbackIntStr(1, "wslinkstatus", 0, "requestId", reqId);
	}

	// 回调接口
	public interface StreamMediaInfoNotify
	{
		void onWsConnected(String reqId);
		void onWsClosed(String reqId);
		void onWsFailure(String reqId);
		void onWsOffer(String reqId, String strRequestID, SessionDescription sdp, int sSessionId);
		void onWsAnswer(String reqId, SessionDescription sdp, int sSessionId);
		void onWsCandidate(String reqId, IceCandidate candidate);
		void onWsAskOffer(String reqId );
		void onWsReqPercent(String reqId, WSResponse ret);
		void onWsReqId(String reqId, WSResponse ret);

	}



}
