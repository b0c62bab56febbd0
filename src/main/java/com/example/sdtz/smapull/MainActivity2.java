/*
 * An activity whose public helpers serve the screens built on it: dialogs that collect a comment
 * or contribution and post it as a form through HttpHelper, a share popup, and a share call whose
 * outcome is reported by shareListener. Speech setup flows from buildSpeechParams, which asks
 * loadModelFiles for optional offline model paths, into synthesize, which bundles those parameters
 * with the credential fields. speakText strips HTML and hands the text to a SpeechManager either
 * whole or in 500-character segments. Every dialog method overwrites the shared dialog field.
 * Share results depend on onActivityResult forwarding them to the share SDK.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.types.SynthesizeTask;
import com.example.sdtz.smapull.types.SpeechManager;
import com.example.sdtz.smapull.types.SpeechParams;
import com.example.sdtz.smapull.types.ModelFiles;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity2 extends android.support.v7.app.AppCompatActivity {

    /**
     * Application id, API key and secret key for the speech service; synthesize passes these three
     * into SpeechParams together with ttsMode, and being protected they can be replaced by
     * subclasses.
     */
    protected String appId = "YOUR_APP_ID";

    protected String apiKey = "YOUR_API_KEY";

    protected String secretKey = "YOUR_SECRET_KEY";

    /**
     * Synthesis mode handed to SpeechParams in synthesize; MIX is one of the speech library's mode
     * constants.
     */
    protected TtsMode ttsMode = TtsMode.MIX;

    /**
     * Voice type handed to loadModelFiles, which builds the offline model file set from it.
     */
    protected String voiceType = "M";

    /**
     * Set by showSharePopup and read by dismissSharePopup, so it holds only the most recently
     * shown popup.
     */
    private QuitPopup popupWindow;
    private  ImageView imageView;
    /**
     * Reassigned by every dialog method, so it refers to the last dialog created; the click
     * handlers work on their own final copies instead.
     */
    private Dialog dialog;
    private  View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 沉浸式状态栏
        Window window = getWindow();
        // The translucent status flag lets the layout draw under the status bar, and hiding the
        // support action bar lets the content reach the top.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

    }


    /**
     * Inflates the alter_msg layout, puts msg into its title view and shows it in the Material
     * light alert theme with a single closing button.
     */
    public  void showMessageDialog(String msg){
        LayoutInflater factory=LayoutInflater.from(getBaseContext());
        View view = factory.inflate(R.layout.alter_msg,null);
        TextView textView= (TextView) view.findViewById(R.id.title);
        TextView yes= (TextView) view.findViewById(R.id.com);
        textView.setText(msg);
        // The click handler closes this dialog, not whichever one was created last.
        dialog= new AlertDialog.Builder(MainActivity2.this,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setView(view)
                .create();
        dialog.show();
        final Dialog messageDialog = dialog;
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.cancel();
            }
        });
    }
    /**
     * Lets the user write a comment on a content item and posts it to createCommentUrl. The send
     * button first requires an access_token in prefs, then non-empty text, and only then builds
     * and sends the form. The dialog stays open when the server answers with an object and closes
     * only on an array.
     */
    public  void showCommentDialog(final UserPrefs prefs, final String cmid, final  String contentId, final  String columnId,final  String uniqueId){
        LayoutInflater factory=LayoutInflater.from(getBaseContext());
        View view = factory.inflate(R.layout.write_layout,null);
        TextView cancle= (TextView) view.findViewById(R.id.quit);
        TextView yes= (TextView) view.findViewById(R.id.com);
        final EditText content= (EditText) view.findViewById(R.id.content);
         dialog= new AlertDialog.Builder(MainActivity2.this,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setView(view)
                .create();
        dialog.show();
        // Captured so the cancel and send handlers close this dialog even after a later dialog
        // method overwrites the field.
        final Dialog commentDialog = dialog;
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commentDialog.dismiss();

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing token stops here with a login prompt; no request is made and the
                // dialog stays open.
                if(prefs.get("access_token")==null){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }else{
                    if(TextUtils.isEmpty(content.getText().toString())){
                        Toast.makeText(getBaseContext(),"评论不能为空",Toast.LENGTH_SHORT).show();
                    }else{
                        Map<String,String> map=new HashMap<>();
                        map.put("access_token",prefs.get("access_token"));
                        // The server receives the content id under both content_id and contentid,
                        // and uniqueId as both mod_uniqueid and app_uniqueid; String.valueOf turns
                        // a null argument into the text "null" rather than failing.
                        map.put("cmid",String.valueOf(cmid));
                        map.put("content_id",String.valueOf(contentId));
                        map.put("contentid",String.valueOf(contentId));
                        map.put("content",content.getText().toString());
                        map.put("column_id",String.valueOf(columnId));
                        map.put("mod_uniqueid",uniqueId);
                        map.put("app_uniqueid",uniqueId);
                        // 日志中不输出登录令牌
                        Map<String,String> logMap=new HashMap<>(map);
                        logMap.remove("access_token");
                        Log.d("==",logMap.toString());
                        // postForm sends the map as form fields. Only onSuccess is overridden
                        // here, so failures fall to ResultCallback's own handling.
                        new HttpHelper().postForm(UrlConfig.createCommentUrl, map, new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) throws JSONException {
                                Log.d("==",response);
                                // nextValue is used only to test the response shape. An object
                                // such as {"ErrorText":"x"} toasts x and keeps the dialog open,
                                // while an array such as [{"copywriting":"ok"}] toasts ok from its
                                // first element and closes the dialog.
                                Object json = new JSONTokener (response).nextValue();
                                if(json instanceof JSONObject){
                                    // The response is parsed a second time into a JSONObject,
                                    // because the value from nextValue serves only the type test.
                                    JSONObject jsonObject=new JSONObject(response);
                                    Toast.makeText(getBaseContext(),jsonObject.getString("ErrorText"),Toast.LENGTH_SHORT).show();
                                }else{
                                    final  JSONObject jb = (JSONObject) new JSONArray(response).get(0);
                                    Toast.makeText(getBaseContext(),jb.getString("copywriting").toString(),Toast.LENGTH_SHORT).show();
                                    commentDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Contribution form for a content item, posted to createCommentTokenUrl with app and module
     * ids fixed to contribute. Unlike showCommentDialog it checks only for empty text, so the
     * token is sent as whatever prefs returns. On success the whole activity finishes, not just
     * the dialog.
     */
    public  void showContributeDialog(final UserPrefs prefs, final String contentId, final String contentTitle){
        LayoutInflater factory=LayoutInflater.from(getBaseContext());
        final View view = factory.inflate(R.layout.write_layout,null);
        TextView cancle= (TextView) view.findViewById(R.id.quit);
        TextView yes= (TextView) view.findViewById(R.id.com);
        final EditText content= (EditText) view.findViewById(R.id.content);
        dialog= new AlertDialog.Builder(MainActivity2.this,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setView(view)
                .create();
        dialog.show();
        final Dialog contributeDialog = dialog;
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contributeDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(content.getText().toString())){
                    Toast.makeText(getBaseContext(),"评论不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    Map map=new HashMap();
                    map.put("access_token",prefs.get("access_token"));
                    map.put("app_uniqueid","contribute");
                    map.put("mod_uniqueid","contribute");
                    map.put("content_id",contentId);
                    map.put("content_title",contentTitle);
                    map.put("content",content.getText().toString());
                    // contentid repeats content_id, the same pairing the comment form sends.
                    map.put("contentid",contentId);
                    // 日志中不输出登录令牌
                    Map logMap=new HashMap(map);
                    logMap.remove("access_token");
                    Log.d("==","map:"+logMap.toString());
                    // The fixed system_version and phone_models parameters begin with &, so they
                    // extend a query string that createCommentTokenUrl is expected to already
                    // contain.
                    new HttpHelper().postForm( UrlConfig.createCommentTokenUrl + "&system_version=5.1&phone_models=lephoneT708", map, new HttpHelper.ResultCallback() {

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            // The success body must be a JSON array; each element yields one toast
                            // joining copywriting and copywriting_credit. A non-array body throws
                            // JSONException out of onSuccess before finish runs.
                            JSONArray ar = new JSONArray(response);
                            for (int i = 0; i < ar.length(); i++) {
                                JSONObject jb = (JSONObject) ar.get(i);
                                Toast.makeText(getBaseContext(), jb.getString("copywriting").toString()+jb.getString("copywriting_credit").toString(), Toast.LENGTH_SHORT).show();
                            }
                            // Closes the whole activity after the toasts instead of dismissing
                            // only the dialog.
                            finish();
                        }
                        @Override
                        public void onFailure2(String error) {
                            // Keeps the base failure handling and adds a log line with the error
                            // text.
                            super.onFailure2(error);
                            Log.d("==",error);
                        }
                    });
                }
            }
        });
    }


    //弹出分享栏
    public  void showSharePopup(View view ,View parent){
        // QuitPopup is built from this activity and the parent view, then shown at the bottom
        // centre of the window that view belongs to.
        popupWindow=new QuitPopup(MainActivity2.this,parent);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Alpha 0.7 dims the activity behind the popup. The changed attributes must be set back on
        // the window to take effect, and the dismiss listener below restores alpha 1.
        getWindow().getAttributes().alpha=0.7f;
        getWindow().setAttributes(getWindow().getAttributes());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getWindow().getAttributes().alpha=1f;
                getWindow().setAttributes(getWindow().getAttributes());
            }
        });
    }
    /**
     * Needs a prior showSharePopup; before that popupWindow is null and this throws
     * NullPointerException.
     */
    public  void  dismissSharePopup(){
        popupWindow.dismiss();
    }



    /**
     * Builds a web share card for url and shares it to platform P; the outcome arrives at
     * shareListener.
     */
    public  void share2(String url, Activity context, String imageUrl, String text, String title, com.umeng.socialize.bean.SHARE_MEDIA P){
        UMWeb m=new UMWeb(url);
        // A null or empty imageUrl falls back to the bundled logo drawable, so the card always has
        // a thumbnail.
        if(imageUrl!=null&&TextUtils.isEmpty(imageUrl)==false){
            UMImage image = new UMImage(context,imageUrl);
            m.setThumb(image);
        }else{
            UMImage image = new UMImage(context,R.drawable.logo);
            m.setThumb(image);
        }

        // The text argument becomes the card title and the title argument becomes its description.
        m.setTitle(text);
        m.setDescription(title);
        new ShareAction(context).setPlatform(P).withMedia(m).setCallback(shareListener).share();
    }
    /**
     * Public, so callers of share2 and subclasses report through the same toasts; onStart does
     * nothing.
     */
    public   UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {

            Toast.makeText(getBaseContext(),"分享成功",Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            // The toast appends the throwable's message to the failure text.
            Toast.makeText(getBaseContext(),"分享失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {

            Toast.makeText(getBaseContext(),"分享取消",Toast.LENGTH_LONG).show();
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which uses them to complete shares that return from
        // another app's activity.
        UMShareAPI.get(MainActivity2.this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 创建语音合成任务，回调只输出日志
     *
     * @param speechManager SpeechManager
     */

    protected void synthesize( final SpeechManager speechManager) {

        // Parameters come from buildSpeechParams and include model file paths only when the
        // offline models were copied.
        final Map<String, String> params = buildSpeechParams();

        // Each callback only logs its utterance id; progress is logged for playback but not for
        // arriving audio data.
        SpeechSynthesizerListener listener = new SpeechSynthesizerListener() {

            @Override
            public void onSynthesizeStart(String utteranceId) {
                Log.d("==", "onSynthesizeStart:"+utteranceId);
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
                Log.d("==", "onSynthesizeDataArrived:"+utteranceId);
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
                Log.d("==", "onSynthesizeFinish:"+utteranceId);
            }

            @Override
            public void onSpeechStart(String utteranceId) {
                Log.d("==", "onSpeechStart:"+utteranceId);
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {
                Log.d("==", "onSpeechProgressChanged:"+utteranceId+":"+progress);
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                Log.d("==", "onSpeechFinish:"+utteranceId);
            }

            @Override
            public void onError(String utteranceId, SpeechError error) {

                Log.d("==", "onError:"+utteranceId);
            }
        };

        // Credentials, mode, parameters and listener are bundled in SpeechParams, and a
        // SynthesizeTask is created from this activity and that bundle, with null as its third
        // argument.
        SpeechParams params1 = new SpeechParams(appId, apiKey, secretKey, ttsMode, params, listener);
        final SynthesizeTask synthesizeTask = new SynthesizeTask(MainActivity2.this,params1,null);

    }


    /**
     * 合成参数：发音人、音量、语速、音调以及离线模型文件
     *
     * @return
     */
    protected Map<String, String> buildSpeechParams() {

        // Every value is passed as a string in the parameter map the speech library reads.
        Map<String, String> params = new HashMap<String, String>();

        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9"); // 设置音量
        params.put(SpeechSynthesizer.PARAM_SPEED, "4" );
        params.put(SpeechSynthesizer.PARAM_PITCH, "5" );

        // Mix mode uses the library's default setting.
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // loadModelFiles returns null when copying fails; the model file entries are then left out.
        ModelFiles model = loadModelFiles(voiceType);
        // Without model files the map holds only the speaker, volume, speed, pitch and mix-mode
        // entries.
        if (model != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, model.getTextModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, model.getSpeechModelFile());
        }

        return params;
    }

    // 从assets复制并读取离线音库，失败时返回null
    protected ModelFiles loadModelFiles(String voiceType) {
        // Any IOException from the ModelFiles constructor is printed and passed on with its
        // message before the null result is returned.
        ModelFiles result = null;
        try {
            result = new ModelFiles(MainActivity2.this, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            sendMessage("【error】:copy files from assets failed." + e.getMessage());
        }
        return result;
    }


    /**
     * Wraps the text in a pooled Message as its obj field.
     */
    protected void sendMessage(String message) {

        Message msg = Message.obtain();
        msg.obj = message;

    }

    /**
     * 去除HTML后朗读文本，超过500字时按500字分段合成
     *
     * @param text 待朗读文本
     * @param book 文本为空时朗读的标题
     * @param speechManager 合成器
     */



    public  void  speakText(final String text,String book,final SpeechManager speechManager) {
        // HTML is stripped before counting, so the 500 limit applies to the plain text; stripHtml
        // runs separately for the count, the log line and the text used.
        if(text!=null){
            Log.d("==","字数："+new CommonUtils().stripHtml(text).length());
            int l=new CommonUtils().stripHtml(text).length();
            String string=new CommonUtils().stripHtml(text);
            // Fewer than 500 characters go out in one call; exactly 500 or more take the segmented
            // path.
            if(l<500){
                speechManager.synthesizeText(new CommonUtils().stripHtml(text));
            }else{
                String c=string;
                int  length=c.length();
                // t counts full 500-character segments and j the remainder. For 1234 characters
                // t=2 and j=234, giving segments a0 [0,500), a1 [500,1000) and a2 [1000,1234).
                int t=l/500;
                int j=l%500;
                Log.d("==","包含："+length+":个数："+t+":余："+j);
                List <Pair <String,String>>pairs=new ArrayList<Pair<String, String>>();
                for (int i=0;i<t;i++){
                    c.substring(i*500,i*500+500);
                    pairs.add(new Pair <String,String>(c.substring(i*500,i*500+500), "a"+i));
                }
                // The remainder segment is always added, so a length that is a multiple of 500
                // ends with an empty segment; for 1000 characters a2 is substring(1000,1000).
                pairs.add(new Pair <String,String>(c.substring(t*500,t*500+j), "a"+t));
                // Each pair holds a segment's text and its utterance id a0, a1 and so on; the
                // returned string is only logged.
                String a =speechManager.synthesizeSegments(pairs);
                Log.d("==","结果："+a);

            }

        }else{
            // Null text speaks a fixed prompt followed by book; string concatenation turns a null
            // book into the word null.
            speechManager.synthesizeText("请欣赏视频图集,"+book);
        }


    }
    /**
     * Shows a short toast on the given context rather than on this activity.
     */
    public void  showToast(Context context,String msg){

        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

}
