/*
 * Fetches the FAQ question list and single answers from the server and delivers them to a
 * Delegate. getQuestion and getAnswer post authenticated requests tagged with a FAQRequestType
 * constant. didConnectionFinished reads the tag back to decide how to parse resultDict. The
 * question reply is flattened into one list in which each category entry is followed by its
 * questions. The server's redirect and popup types are passed along on error.
 */
package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Error callbacks also carry the server's redirectActionType and showPopUpType, which are 0
     * when the server sent none or the connection itself failed.
     */
    public interface Delegate {
        void didFAQRequest_GetQuestionFinished(FAQRequest sender, final ArrayList<FAQ> faqList);
        void didFAQRequest_GetAnsFinished(String message, String ansString);
        void didFAQRequest_Error(FAQRequest sender, int connectionType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int HttpErrorCode);
    }

    /**
     * Read back in didConnectionFinished to choose between list parsing and answer parsing.
     */
    public static final int FAQRequestType_GeQuestion = 1;
    public static final int FAQRequestType_GetAns = 2;

    public Delegate mDelegate;

    private Context mContext;

    //--------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------
    public FAQRequest (Context context) {
        this.mContext = context;
    }

    //--------------------------------------------------------------------------------
    // Connection Request
    //--------------------------------------------------------------------------------
    public void getQuestion() {
        // The question list request sends no parameters; only the authorization added by
        // postRequestWithAuth identifies the caller.
        ETKeyValuePairList parmList = new ETKeyValuePairList();
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/FAQ/GetQuestion", parmList, FAQRequestType_GeQuestion);
    }

    public void getAnswer(String questionKey) {
        ETKeyValuePairList parmList = new ETKeyValuePairList();
        parmList.add("questionKey", questionKey);
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/FAQ/GetAnswer", parmList, FAQRequestType_GetAns);
    }

    //--------------------------------------------------------------------------------
    // ETConnection Listener
    //--------------------------------------------------------------------------------
    @Override
    public void didConnectionFinished(ETConnection sender, JSONObject jsonObject) {
        ETUrlConnection connectionSender = (ETUrlConnection) sender;
        int connectionType = connectionSender.connectionType;

        // Unlike the failed-connection path, a reply without resultDict reaches the error callback
        // with an empty message rather than the connection-failure text.
        String showMessage = "";
        int redirectActionType = 0, showPopupType = 0;
        try {
            if (jsonObject.has("resultDict")) {
                JSONObject d = jsonObject.getJSONObject("resultDict");
                String resultFlag = d.optString("result", "");
                showMessage = d.optString("message", "");
                // optInt falls back to 0 when the key is missing or not numeric.
                redirectActionType = d.optInt("redirectActionType", 0);
                showPopupType = d.optInt("showPopUpType", 0);
                if (resultFlag.equals("1")) {
                    switch (connectionType) {
                        case FAQRequestType_GeQuestion: {
                            // A missing faqDatas, or a missing questions array in a kept category,
                            // throws JSONException. The partly built list is then dropped and the
                            // error callback runs.
                            JSONArray faqArray = d.getJSONArray("faqDatas");
                            // The categories and their questions are flattened in order. For
                            // example, [{A, questions [q1, q2]}, {B, questions []}] becomes [A,
                            // q1, q2, B], and entries are told apart by which fields are non-null.
                            ArrayList<FAQ> faqList = new ArrayList<FAQ>();
                            for (int i = 0; i < faqArray.length(); i++) {
                                JSONObject faqObject = faqArray.getJSONObject(i);
                                FAQ faqCategory = new FAQ(faqObject, true);
                                // A category without a name or ID is skipped together with all of
                                // its questions, since the continue comes before the questions are
                                // read.
                                if(faqCategory.mCategory == null || faqCategory.mCategoryID == null) {
                                    continue;
                                }
                                faqList.add(faqCategory);
                                JSONArray questionArray = faqObject.getJSONArray("questions");
                                for(int j = 0; j < questionArray.length(); j++) {
                                    JSONObject questionObject = questionArray.getJSONObject(j);
                                    FAQ question = new FAQ(questionObject, false);
                                    // A question without a key or text is left out; the rest of
                                    // that category's questions are still added.
                                    if(question.mPkey == null || question.mQuestion == null) {
                                        continue;
                                    }
                                    faqList.add(question);
                                }
                            }
                            if (this.mDelegate != null) {
                                this.mDelegate.didFAQRequest_GetQuestionFinished(this, faqList);
                            }
                        }
                        break;
                        case FAQRequestType_GetAns: {
                            if (this.mDelegate != null) {
                                // The answer text is "" when the reply has no answer key.
                                this.mDelegate.didFAQRequest_GetAnsFinished(showMessage, d.optString("answer", ""));
                            }
                        }
                        break;
                        default:
                            break;
                    }
                    // Returning here keeps a successful reply, including an unknown connection
                    // type, from reaching the error callback.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.mDelegate != null) {
            this.mDelegate.didFAQRequest_Error(this, connectionSender.connectionType, showMessage, redirectActionType, showPopupType, ETConnection.ConnectionErrorType.DataReturnZero, connectionSender.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection sender, ETConnection.ConnectionErrorType error) {

        ETUrlConnection connectionSender = (ETUrlConnection)sender;
        int connectionType = connectionSender.connectionType;

        String showMessage;
        if (this.mContext != null) {
            showMessage = this.mContext.getResources().getString(R.string.Connection_Fail_Message);
        } else {
            showMessage = "連線失敗, 請稍後再試.";
        }
        if(this.mDelegate != null) {
            // Redirect and popup types are 0 here because no server reply was available to supply
            // them.
            this.mDelegate.didFAQRequest_Error(this, connectionType, showMessage, 0, 0, error, connectionSender.connectionResponseCode);
        }
    }
}
