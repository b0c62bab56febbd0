/*
 * Fragment that provides a contribution dialog, a share popup and a share call.
 * showContributeDialog posts the entered text with a token from UserPrefs and, on success, closes
 * both the dialog and the popup the caller passes in. showSharePopup dims the host window until
 * the popup closes. share3 sends a web card through the share SDK and reports through
 * shareListener, which depends on onActivityResult forwarding results. The dialog and popup fields
 * hold only the latest instances.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment counterpart of the contribute and share helpers. Where the activity uses itself or
 * getBaseContext(), this class uses getActivity() and getContext().
 */
public class ShareFragment extends Fragment {
    /**
     * Set by showSharePopup; the parameter of the same name in showContributeDialog shadows it, so
     * that method dismisses the popup it is given.
     */
    private QuitPopup popupWindow;
    private  ImageView imageView;
    /**
     * Reassigned by showContributeDialog; its listeners read this field at click time.
     */
    private Dialog dialog;
    private  View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_base; showSharePopup later looks up its anchor inside this view.
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    /**
     * Unlike the activity version, the send button requires a token and non-empty text, posts to
     * createCommentTokenUrl without extra query parameters, and on success closes the dialog and
     * the popup instead of finishing the activity.
     */
    public  void showContributeDialog(final QuitPopup popupWindow,final UserPrefs prefs, final String contentId,final String contentTitle){
        LayoutInflater factory=LayoutInflater.from(getActivity());
        final View view = factory.inflate(R.layout.write_layout,null);
        TextView cancle= (TextView) view.findViewById(R.id.quit);
        TextView yes= (TextView) view.findViewById(R.id.com);
        final EditText content= (EditText) view.findViewById(R.id.content);
        dialog= new AlertDialog.Builder(getContext(),android.R.style.Theme_Material_Light_Dialog_Alert)
                .setView(view)
                .create();
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing token shows a login prompt and sends nothing.
                if(prefs.get("access_token")==null){
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }else{
                    if(TextUtils.isEmpty(content.getText().toString())){
                        Toast.makeText(getContext(),"评论不能为空",Toast.LENGTH_SHORT).show();
                    }else{
                        Map map=new HashMap();
                        map.put("access_token",prefs.get("access_token"));
                        map.put("app_uniqueid","contribute");
                        map.put("mod_uniqueid","contribute");
                        map.put("content_id",contentId);
                        map.put("content_title",contentTitle);
                        map.put("content",content.getText().toString());
                        map.put("contentid",contentId);
                        // 日志中不输出登录令牌
                        Map logMap=new HashMap(map);
                        logMap.remove("access_token");
                        Log.d("==","map:"+logMap.toString());
                        new HttpHelper().postForm( UrlConfig.createCommentTokenUrl , map, new HttpHelper.ResultCallback() {

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                // A non-array body throws JSONException before anything is
                                // dismissed; each array element produces a toast of copywriting
                                // followed by copywriting_credit.
                                JSONArray ar = new JSONArray(response);
                                for (int i = 0; i < ar.length(); i++) {
                                    JSONObject jb = (JSONObject) ar.get(i);
                                    Toast.makeText(getContext(), jb.getString("copywriting").toString()+jb.getString("copywriting_credit").toString(), Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                                popupWindow.dismiss();
                            }
                            @Override
                            public void onFailure2(String error) {
                                // The base failure handling runs first, then the error text is
                                // logged.
                                super.onFailure2(error);
                                Log.d("==",error);
                            }
                        });
                    }
                }
            }
        });
    }





    public  void showSharePopup(View view ,View parent){
        // The popup takes getActivity() as its context, so the fragment must be attached, and
        // getView() is non-null only after onCreateView has returned a view.
        popupWindow=new QuitPopup(getActivity(),parent);
        // The popup is anchored to R.id.little_share, looked up through getView(), rather than to the
        // view argument.
        popupWindow.showAtLocation(getView().findViewById(R.id.little_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the host activity's window to 0.7 while the popup is open; the attributes must be
        // set back to take effect.
        getActivity().getWindow().getAttributes().alpha=0.7f;
        getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // getActivity() is read again when the popup closes, so the fragment must still be
                // attached then for alpha 1 to be restored.
                getActivity().getWindow().getAttributes().alpha=1f;
                getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
            }
        });
    }
    /**
     * Unlike share2 there is no logo fallback: imageUrl is always used for the thumbnail. The text
     * argument becomes the title and the title argument the description.
     */
    public  void share3(String url, Activity context, String imageUrl, String text, String title, com.umeng.socialize.bean.SHARE_MEDIA P){
        UMWeb m=new UMWeb(url);
        UMImage image = new UMImage(context,imageUrl);
        m.setThumb(image);
        m.setTitle(text);
        m.setDescription(title);
        new ShareAction(context).setPlatform(P).withMedia(m).setCallback(shareListener).share();
    }
    /**
     * onStart does nothing; the other callbacks toast on the host activity, and onResult also logs
     * the platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {

            Log.d("==","成功："+platform);

            Toast.makeText(getActivity(),"分享成功",Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(),"分享失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {

            Toast.makeText(getActivity(),"分享取消",Toast.LENGTH_LONG).show();
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK with the fragment's context, so shares started from
        // this fragment can complete.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

}
