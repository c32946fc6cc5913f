/*
 * Streams an HTTP response body into a local file with OkHttp, using either Get or a Post with a
 * JSON body. Each can run in a fresh mode that rewrites the file from its start, or in a ranged
 * mode that sends a RANGE header and writes from a saved offset. Each start method records its
 * mode in mSign, plus the url, file, listener and JSON, so resume() can issue the same request
 * again. The body is read on OkHttp's callback thread, and the byte counters are shared by every
 * call on one instance. The listener gets onResponse after each chunk, onFailure on network or IO
 * errors, and onSuccess only from the plain Get path.
 */
package com.dallalix.webrtcsdk.component;

import com.dallalix.webrtc.log.Log4jUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OkHttpDownUtil {

  private static final String TAG = "OkHttpDownUtil";

  private OkHttpClient okHttpClient;

  // 下载使用call对象
  private Call mCall;

  // 下载链接地址
  private String mDownUrl;

  // 保存的文件，包含文件名与存储路径
  private File mPath;

  // 回调接口
  private HttpDownListener mHttpDownListener;

  // 下载任务进行的标志：Get,RenewalGet,Post,RenewalPost,Stop
  private int mSign = 0;
 
  // 记录post方式传送的JSON数据
  private JSONObject mJson;

  // 已经下载的数量
  private long mAlreadyDownLength = 0;
  
  // 总共需要下载的长度
  private long mTotalLength = 0;
  
  /**
   * Passed back unchanged in onSuccess, so the caller can match the finished file to its request.
   */
  String requestid;

  public OkHttpDownUtil(String requestid) {
  	this.requestid = requestid;
    okHttpClient = new OkHttpClient();
  }

  /**
   * 用Get方式进行下载
   * 创建call对象，调用enqueue方法将call加入请求队列
   * 处理三种状态并回调：onSuccess、onResponse、onFailure
   * 对于下载过程的流量，采用流的形式进行下载，写进了文件，节约内存，不直接转为字符串进行存储
   * @param downloadUrl  下载链接地址
   * @param saveFilePathAndName 合并本地的存放路径与文件名
   * @param httpDownListener 回调接口
   */
  public void getDownRequest(String downloadUrl, File saveFilePathAndName, final HttpDownListener httpDownListener) {
    // Mode 1 makes resume() call this method again, and that restarts from byte zero because of
    // the reset below.
    mSign = 1;
    this.mDownUrl = downloadUrl;
    this.mPath = saveFilePathAndName;
    this.mHttpDownListener = httpDownListener;
    this.mAlreadyDownLength = 0;

    Log4jUtils.getInstance().debug(TAG + "downUrl:" + downloadUrl);
    Log4jUtils.getInstance().debug(TAG + "saveFilePathAndName:" + saveFilePathAndName.getPath());

    Request request = new Request.Builder()
        .url(mDownUrl) // 指定下载的网址
        .get()
        .build();

    // mCall is kept so stop() and destroy() can cancel this request; each new start replaces it,
    // so only the latest request can be cancelled.
    mCall = okHttpClient.newCall(request);
    mCall.enqueue(new Callback() {

      @Override
      public void onFailure(Call call, final IOException e) {
        // Failures here come before any body is read, and no file is opened on this path.
        if (mHttpDownListener != null) {
          Log4jUtils.getInstance().debug(TAG + "mCall error:" + e.toString());
          mHttpDownListener.onFailure(e);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {

        // 开启流对文件进行操作
        ResponseBody body = response.body();
        // A non-2xx status is reported as a failure before the file is opened, so any existing
        // file at mPath is left as it was.
        if (!response.isSuccessful()) {
          response.close();
          notifyFailure(new IOException("Unexpected code " + response.code()));
          return;
        }
        // contentLength() is -1 when the server sends no length; the completion check below then
        // reports success once the stream ends.
        mTotalLength = body.contentLength();
        InputStream is = body.byteStream();
        // FileOutputStream without append truncates the file, so any earlier content is replaced
        // from byte 0.
        FileOutputStream fos = openOutput(mPath, is);
        try {
          byte[] buf = new byte[2048];
          int len = 0;

          // Example: if every read fills the 2048-byte buffer, a 5000-byte body would give
          // onResponse counts of 2048, 4096 and 5000, though reads may return fewer bytes.
          while ((len = is.read(buf)) != -1) {
            mAlreadyDownLength = mAlreadyDownLength + len;
            fos.write(buf, 0, len);

            if (mHttpDownListener != null) {
              mHttpDownListener.onResponse(response, mTotalLength, mAlreadyDownLength);
            }
          }

          // 下载完成，进行回调通知
          if (mHttpDownListener != null && (mTotalLength == mAlreadyDownLength || mTotalLength == -1)) {
            // Success is reported when the bytes written equal the reported length, or when the
            // length is unknown and the stream ended normally.
            mHttpDownListener.onSuccess(requestid, mDownUrl, mTotalLength, mPath);
          }
        } catch (Exception e) {
           // Read or write errors after the response has started are logged and passed to
           // onFailure.
           Log4jUtils.getInstance().error(TAG + "Get download err:" + e.toString());
           notifyFailure(e);
        } finally {
          // These closes run after success, error or cancel alike, so the file handle is released
          // once the loop ends.
          fos.close();

          is.close();

          Log4jUtils.getInstance().debug(TAG + " stream close");
        }
      }
    });
  }

  /**
   * 使用Get方式进行断点下载
   * 记录下当前的下载位置，记录好总共需要下载的文件大小，便于断点处理，及显示百分比
   * @param downloadUrl 下载链接地址
   * @param saveFilePathAndName 合并本地的存放路径与文件名
   * @param httpDownListener 回调接口
   */
  public void getRenewalDownRequest(String downloadUrl, File saveFilePathAndName, final HttpDownListener httpDownListener) {
    // Unlike the Get path, mAlreadyDownLength is not reset here, so an offset left by an earlier
    // run, e.g. 4096, becomes the header bytes=4096- and asks the server only for the rest.
    mSign = 2;
    this.mDownUrl = downloadUrl;
    this.mPath = saveFilePathAndName;
    this.mHttpDownListener = httpDownListener;

    Request request = new Request.Builder()
        .url(mDownUrl)
        .header("RANGE", "bytes=" + mAlreadyDownLength + "-") // 进行重新下载设置
        .build();

    mCall = okHttpClient.newCall(request);
    mCall.enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        if (mHttpDownListener != null) {
          mHttpDownListener.onFailure(e);
        }
        Log4jUtils.getInstance().debug(TAG + "onFailure: error=" + e.toString());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {

        ResponseBody body = response.body();
        InputStream is = body.byteStream();

        // 设置RandomAccessFile操作对象
        RandomAccessFile randomAccessFile = openRandomAccess(mPath, is);
        // 设定总长度
        if (mTotalLength == 0) {
          mTotalLength = body.contentLength();
          // Pre-sizes the file to the full length, when known, so that later seeks land inside it.
          if (mTotalLength > 0) {
            randomAccessFile.setLength(mTotalLength);
          }
        }
        // 设置本次文件写入开始的位置
        // A 200 answer carries the whole body, so writing starts again from the beginning.
        if (response.code() == 200) {
          mAlreadyDownLength = 0;
        }
        // Example: after a 206 reply with offset 4096, writing starts at byte 4096; with offset 0
        // no seek is needed, because a new RandomAccessFile starts at position 0.
        if (mAlreadyDownLength != 0) {
          randomAccessFile.seek(mAlreadyDownLength);
        }
        try {
          byte[] buf = new byte[2048]; 
          int len = 0;

          while ((len = is.read(buf)) != -1) {
            randomAccessFile.write(buf, 0, len);
            mAlreadyDownLength = mAlreadyDownLength + len;

            if (mHttpDownListener != null) {
              mHttpDownListener.onResponse(response, mTotalLength, mAlreadyDownLength);
            }
          }
        } catch (Exception e) {
          Log4jUtils.getInstance().error(TAG + "Get download error:" + e.toString());
          notifyFailure(e);
        } finally {
          // 记录下载到的位置
          mAlreadyDownLength = randomAccessFile.getFilePointer();

          // The file pointer read just above becomes the next offset: a seek to 4096 followed by
          // 1000 bytes before a cancel gives 5096, so the next ranged call asks for bytes=5096-.
          randomAccessFile.close();

          is.close();

          Log4jUtils.getInstance().debug(TAG + " stream close, current place=" + mAlreadyDownLength);
        }
      }
    });
  }

  /**
   * 使用Post方式进行下载
   * 请求体为Json数据，写入文件后才对已下载数量进行累加
   * @param downloadUrl 下载链接地址
   * @param saveFilePathAndName 合并本地的存放路径与文件名
   * @param JSON 下载过程的传送Json数据
   * @param httpDownListener 回调接口
   */
  public void postDownRequest(String downloadUrl, File saveFilePathAndName, JSONObject JSON, final HttpDownListener httpDownListener) {
    // Mode 3 re-posts the same JSON on resume(), and the count is reset so progress starts from
    // zero.
    mSign = 3;
    this.mDownUrl = downloadUrl;
    this.mPath = saveFilePathAndName;
    this.mJson = JSON;
    this.mHttpDownListener = httpDownListener;
    this.mAlreadyDownLength = 0;

    Request request = new Request.Builder()
        .url(mDownUrl)
        .post(changeJSON(JSON))  // 使用公共方法修改为Json
        .build();

    mCall = okHttpClient.newCall(request);
    mCall.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (mHttpDownListener != null) {
          mHttpDownListener.onFailure(e);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // Read on every response; -1 here means the server sent no length.
        mTotalLength = body.contentLength();
        InputStream is = body.byteStream();
        FileOutputStream fos = openOutput(mPath, is);

        byte[] buf = new byte[2048];
        int len = 0;

        try {
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            mAlreadyDownLength = mAlreadyDownLength + len;

            if (mHttpDownListener != null) {
              mHttpDownListener.onResponse(response, mTotalLength, mAlreadyDownLength);
            }
          }
        } catch (Exception e) {
          Log4jUtils.getInstance().debug(TAG + "Post download error:" + e.toString());
          notifyFailure(e);
        } finally {
          fos.close();

          is.close();
          Log4jUtils.getInstance().debug(TAG + " stream close");
        }
      }
    });
  }

  /**
   * 使用Post方式进行断点下载
   * 与Get中的断点处理基本一致，另以Json数据作为请求体
   * @param downloadUrl 下载链接地址
   * @param saveFilePathAndName 合并本地的存放路径与文件名
   * @param JSON 下载过程的传送Json数据
   * @param httpDownListener 回调接口
   */
  public void postRenewalDownRequest(String downloadUrl, File saveFilePathAndName, JSONObject JSON, final HttpDownListener httpDownListener) {
    // Mode 4 combines the RANGE header with the JSON body, and the offset carried over from
    // earlier runs tells the server where to start.
    mSign = 4;
    this.mDownUrl = downloadUrl;
    this.mPath = saveFilePathAndName;
    this.mJson = JSON;
    this.mHttpDownListener = httpDownListener;

    Request request = new Request.Builder()
        .url(mDownUrl)
        .header("RANGE", "bytes=" + mAlreadyDownLength + "-")
        .post(changeJSON(JSON))
        .build();

    mCall = okHttpClient.newCall(request);
    mCall.enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        if (mHttpDownListener != null) {
          mHttpDownListener.onFailure(e);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        InputStream is = body.byteStream();

        RandomAccessFile randomAccessFile = openRandomAccess(mPath, is);
        // 设定总长度
        if (mTotalLength == 0) {
          mTotalLength = body.contentLength();
          if (mTotalLength > 0) {
            randomAccessFile.setLength(mTotalLength);
          }
        }
        // 设置本次文件写入开始的位置
        if (response.code() == 200) {
          mAlreadyDownLength = 0;
        }
        if (mAlreadyDownLength != 0) {
          randomAccessFile.seek(mAlreadyDownLength);
        }

        byte[] buf = new byte[2048];
        int len = 0;

        try {
           while ((len = is.read(buf)) != -1) {
             randomAccessFile.write(buf, 0, len);
             mAlreadyDownLength = mAlreadyDownLength + len;

            if (mHttpDownListener != null) {
              mHttpDownListener.onResponse(response, mTotalLength, mAlreadyDownLength);
            }
           }
        } catch (Exception e) {
          Log4jUtils.getInstance().debug(TAG + "Post download error:" + e.toString());
          notifyFailure(e);
        } finally {
          // 记录下载到的位置
          mAlreadyDownLength = randomAccessFile.getFilePointer();

          randomAccessFile.close();

          is.close();

          Log4jUtils.getInstance().debug(TAG + "stream close, download place=" + mAlreadyDownLength);
        }
      }
    });
  }
  
  /**
   * 恢复下载
   */
  public void resume() {

    // Mode 0 means no download was started, or deleteCurrentFile() or destroy() cleared it, so
    // there is nothing to repeat.
    if (mSign == 0) {
      return;
    }

    switch(mSign) {
      // Modes 1 and 3 start over from byte zero, while modes 2 and 4 continue from
      // mAlreadyDownLength with a RANGE header.
      case 1:
        getDownRequest(mDownUrl, mPath, mHttpDownListener);
        break;
      case 2:
        getRenewalDownRequest(mDownUrl,mPath, mHttpDownListener);
        break;
      case 3:
        postDownRequest(mDownUrl,mPath, mJson, mHttpDownListener);
        break;
      case 4:
        postRenewalDownRequest(mDownUrl, mPath, mJson, mHttpDownListener);
        break;

      default:
        break;
    }
  }
  
  /**
   * 停止当前下载
   */
  public void stop() {
    // stop() keeps the mode and counters so resume() can continue. A cancel during the body read
    // surfaces as an exception that the read loop logs and passes to onFailure.
    if (mCall != null) {
      mCall.cancel();
    }
  }
  
  /**
   * 删除已下载文件
   */
  public void deleteCurrentFile() {
    if (mPath == null) {
      Log4jUtils.getInstance().debug(TAG + "deleteCurrentFile error : no this file path");
      return;
    }

    // When the file is missing, the method returns before the counters are reset, so the mode and
    // offsets stay as they were.
    if (!mPath.exists()) {
      Log4jUtils.getInstance().debug(TAG + "deleteCurrentFile error: file not exist");
      return;
    }

    mPath.delete();
    // Clearing the counters and the mode makes a later ranged request start from byte 0 and makes
    // resume() do nothing.
    mAlreadyDownLength = 0;
    mTotalLength = 0;
    mSign = 0;
  }

  /**
   * 清除现有下载数据及释放对象
   */
  public void destroy() {
    // 下载使用call对象
    if (mCall != null) {
      // Callbacks from this cancel that run after the listener is cleared below see a null
      // listener and report nothing.
      mCall.cancel();
      mCall = null;
    }
    // 下载任务进行的标志：Get,RenewalGet,Post,RenewalPost,Stop
    mSign = 0;
    // 下载链接地址
    mDownUrl = null;

    // 保存的文件，包含文件名与存储路径
    mPath = null;

    // 回调接口
    mHttpDownListener = null;
    // 已经下载的数量
    mAlreadyDownLength = 0;
    // 总共需要下载的长度
    mTotalLength = 0;
  }
  
  /** Opens the file to write, closing the response stream when it can't be opened. */
  private static FileOutputStream openOutput(File path, InputStream is) throws IOException {
    try {
      // A path that can't be opened throws FileNotFoundException, an IOException; the response
      // stream is closed first, then the error leaves onResponse.
      return new FileOutputStream(path);
    } catch (IOException e) {
      is.close();
      throw e;
    }
  }

  /** Opens the file to write at an offset, closing the response stream when it can't be opened. */
  private static RandomAccessFile openRandomAccess(File path, InputStream is) throws IOException {
    try {
      return new RandomAccessFile(path, "rw");
    } catch (IOException e) {
      is.close();
      throw e;
    }
  }

  /**
   * The field is read once into a local so it can't turn null between the check and the call;
   * other exceptions are wrapped to fit the listener's IOException parameter.
   */
  private void notifyFailure(Exception e) {
    HttpDownListener listener = mHttpDownListener;
    if (listener != null) {
      listener.onFailure(e instanceof IOException ? (IOException) e : new IOException(e));
    }
  }

  /**
   * 公共方法： 将Json数据转为RquestBody对象
   */
  private RequestBody changeJSON(JSONObject JSON) {

    // String.valueOf turns a null JSONObject into the text "null" instead of throwing.
    MediaType type = MediaType.parse("application/json; charset=utf-8");
      return RequestBody.create(type, String.valueOf(JSON));
  }

  /**
   * 回调接口
   */
  public interface HttpDownListener {

    /**
     * totalLength may be -1 when the server sent no length; filePath is the file that was written.
     */
    void onSuccess(String requestid, String downUrl, long totalLength, File filePath);

    void onFailure(IOException e);

    /**
     * Called after every chunk is written; in the ranged modes totalLength may be a value kept
     * from an earlier response.
     */
    void onResponse(Response response, long totalLength, long alreadyDownLength);
  }
}
