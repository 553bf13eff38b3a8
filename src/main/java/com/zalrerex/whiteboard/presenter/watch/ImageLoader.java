/*
 * Builds an ordered list of candidate image URLs from one address, optionally spreading it across
 * a group of CDN hosts and over .jpeg/.jpg/.png variants. It then loads the candidates one by one
 * as bitmaps with Glide until one succeeds. loadImage produces the list and hands it to
 * loadImageAt, which moves to the next candidate on each failure and reports through
 * OnImageLoaderListener. Static helpers cover hit-testing drawn shapes against a rectangle,
 * %-escape decoding, colour conversion, extension lookup and lenient number parsing.
 */
package com.zalrerex.whiteboard.presenter.watch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.DrawDataGroup;
import com.zalrerex.whiteboard.shape.PointsData;
import com.zalrerex.whiteboard.shape.TextElement;
import com.zalrerex.whiteboard.util.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    /**
     * Callbacks for one loadImage call: onLoad once per attempted URL with that attempt's target,
     * then onLoadSuccess for the first bitmap that arrives, or onLoadFail after the last candidate
     * fails, when the context is gone, or when the url is empty.
     */
    public interface OnImageLoaderListener {
        /**
         * 图片加载成功，获取到bitmap
         *
         * @param bitmap
         */
        public void onLoadSuccess(Bitmap bitmap);

        /**
         * 图片加载到失败
         *
         * @param error
         */
        public void onLoadFail(String error, String url, Drawable drawable);

        public void onLoad(Target target);
    }

    public static void loadImage(final Context context, String imgUrl, List<List<String>> allCdn, final OnImageLoaderListener listener) {
        if (TextUtils.isEmpty(imgUrl)) {
            if (null != listener) {
                listener.onLoadFail("load image url is null", null, null);
            }
            return;
        }
        String path = imgUrl;
        boolean hasHttp = path.contains("http://") || path.contains("https://");

        List<String> lst_url = new ArrayList<>();

        if (!TextUtils.isEmpty(imgUrl)) {
            String protocol = "";
            if (imgUrl.indexOf("http://") >= 0) {
                protocol = "http://";
            } else if (imgUrl.indexOf("https://") >= 0) {
                protocol = "https://";
            }

            if (protocol == "http://" || protocol == "https://") {

                String params = "";
                // The query string is split off so the extension is read from the bare path; it is
                // added back to every candidate as ?params.
                if (path.indexOf("?") != -1) {
                    int index = path.indexOf("?");
                    params = path.substring(index + 1);
                    path = path.substring(0, index);
                }

                String domain = null;
                // The domain runs from just after :// up to and including the first .com, so
                // ://x.com/ppt/12/p3.png gives x.com.
                if (!TextUtils.isEmpty(path)
                        && path.indexOf("://") >= 0 && path.indexOf(".com") > path.indexOf("://")) {
                    domain = path.substring(
                            path.indexOf("://") + "://".length(),
                            path.indexOf(".com") + ".com".length());
                }

                String ext = getFileExtension(path).toLowerCase();

                if (TextUtils.isEmpty(domain)
                        || null == allCdn || allCdn.size() <= 0) {
                    addUrlCandidates(lst_url, protocol, path, params, hasHttp);
                } else {
                    // 得到路径
                    int extIndex = path.lastIndexOf(".");
                    // With that path, pathStart lands just after the domain and pathIndex on the
                    // last slash, so pptPath is /ppt/12 and fileName is p3, the text between the
                    // last slash and the last dot.
                    int pathIndex = path.lastIndexOf("/");

                    int pathStart = 0;
                    int pathEnd = pathIndex;

                    // 域名之后的路径部分
                    pathStart = path.indexOf(domain) + domain.length();

                    String pptPath = path.substring(pathStart, pathEnd);

                    String fileName = path.substring(pathIndex + 1, extIndex);

                    boolean isHave = false;
                    // Only the first CDN group whose list contains the domain is used, and its
                    // hosts take the place of the original domain.
                    for (int index = 0; index < allCdn.size(); index++) {

                        List<String> items = allCdn.get(index);
                        if (null != items && items.contains(domain)) {
                            isHave = true;
                            addCdnUrls(lst_url, protocol, allCdn.get(index), pptPath, fileName,
                                    ext, params, hasHttp);

                            break;
                        }
                    }

                    // A domain that no group lists falls back to the plain candidates built from
                    // the original path.
                    if (!isHave) {
                        addUrlCandidates(lst_url, protocol, path, params, hasHttp);
                    }
                }
            } else {
                lst_url.add(imgUrl);
            }
        } else {
            lst_url = null;
        }

        // Every branch above adds at least one candidate, so loading starts at index 0 of a
        // non-empty list.
        loadImageAt(context, lst_url, 0, listener);
    }

    /**
     * Adds one or two candidates for the original path. For a .jpg or .png path with params v=1,
     * it first adds the lowercased path with the extension replaced by .jpeg plus ?v=1, then the
     * original path plus ?v=1. For .jpeg, the original comes first and a lowercased .jpg version
     * second. Any other extension yields just path plus params.
     */
    private static void addUrlCandidates(List<String> lst_url, String protocol,
                                         String path, String params, boolean hasHttp) {
        if (null == path) {
            return;
        }

        String[] urls = new String[]{path};

        String ext = getFileExtension(path).toLowerCase();

        boolean isHaveParms = !TextUtils.isEmpty(params);
        if (hasHttp
                && (ext.equals(".jpg") || ext.equals(".png"))) {

            lst_url.add(path.toLowerCase().replace(ext, ".jpeg")
                    + (isHaveParms == false ? "" : "?" + params));

            urls[0] = urls[0] + (isHaveParms == false ? "" : "?" + params);

        } else if (hasHttp && ext.equals(".jpeg")) {
            lst_url.add(path + (isHaveParms == false ? "" : "?" + params));

            urls[0] = path.toLowerCase().replace(ext, ".jpg")
                    + (isHaveParms == false ? "" : "?" + params);
        } else {
            urls[0] = path + (isHaveParms == false ? "" : "?" + params);
        }
        lst_url.add(urls[0]);
    }

    /**
     * For each host in cdns, builds protocol + host + pptPath + / + file name + extension +
     * optional ?params. With .png and hosts c1 and c2, the order is c1 .jpeg, c1 .png, c2 .jpeg,
     * c2 .png. With .jpeg, each host gets .jpeg then .jpg. Any other extension gives one URL per
     * host.
     */
    private static void addCdnUrls(List<String> resultUrl, String protocol,
                                   List<String> cdns, String pptPath, String nameSuffix,
                                   String ext, String params, boolean hasHttp) {
        for (int i = 0; i < cdns.size(); i++) {
            String cdn = cdns.get(i);

            boolean isHaveParms = !params.isEmpty();

            if (hasHttp
                    && (ext.equals(".jpg") || ext.equals(".png"))) {// 判断小图是否为jpg和png格式，为jpg和png时，涉及到用jpeg去访问小图

                resultUrl.add(protocol + cdn + pptPath + "/" + nameSuffix
                        + ".jpeg" + (isHaveParms ? "?" + params : ""));

                resultUrl
                        .add(protocol
                                + cdn
                                + pptPath
                                + "/"
                                + nameSuffix
                                + ext
                                + (isHaveParms == false ? "" : "?" + params));
            } else if (hasHttp && ext.equals(".jpeg")) {
                resultUrl.add(protocol + cdn + pptPath + "/" + nameSuffix
                        + ext + (isHaveParms ? "?" + params : ""));

                resultUrl.add(protocol + cdn + pptPath + "/" + nameSuffix
                        + ".jpg" + (isHaveParms == false ? "" : "?" + params));
            } else {
                resultUrl.add(protocol + cdn + pptPath + "/" + nameSuffix
                        + ext + (isHaveParms == false ? "" : "?" + params));
            }
        }
    }

    /**
     * Loads urls[index]; an empty list or an index outside 0..size-1 returns without any callback.
     * Each failure calls again with index + 1, so with three candidates onLoadFail arrives only
     * after the third fails, and it carries that third url.
     */
    public static void loadImageAt(final Context context, final List<String> urls,
                                   final int index, final OnImageLoaderListener listener) {
        if (urls == null || urls.size() == 0 || index < 0
                || index > urls.size() - 1) {
            return;
        }

        final String url = urls.get(index);

        // Checked before every attempt, retries included, so a retry after the activity finishes
        // ends in onLoadFail.
        if (!isContextAlive(context)) {
            if (null != listener) {
                listener.onLoadFail(" activity is destroyed", url, null);
            }
            return;
        }

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (null != listener) {
                    listener.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // 失败时依次尝试下一个候选地址
                if (index >= 0 && index < urls.size() - 1) {
                    loadImageAt(context, urls, index + 1, listener);
                } else {
                    if (null != listener) {
                        listener.onLoadFail("load failed", url, errorDrawable);
                    }
                }
            }
        };
        RequestOptions options = new RequestOptions();
        options.b(2500);

        Glide.with(context).asBitmap().load(url).apply(options).into(target);

        // Runs after each attempt is issued, so a chain of retries hands the listener several
        // targets, the latest one belonging to the current attempt.
        if (null != listener) {
            listener.onLoad(target);
        }
    }


    /**
     * A null context or an activity that is finishing or destroyed counts as gone; any other
     * non-null context counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the low 24 bits and round-trips them through six hex digits, so 0xFF112233 returns
     * 0x112233, the same as hexValue & 0xFFFFFF.
     */
    public static int hexColorToInt(int hexValue) {
        return Integer.parseInt(String.format("%06X", hexValue & 0xFFFFFF), 16);
    }

    /**
     * Drops any alpha and parses #RRGGBB, which Color.parseColor returns fully opaque, so
     * 0x00112233 becomes 0xFF112233.
     */
    public static int intToHexColor(int intValue) {
        return Color.parseColor(String.format("#%06X", intValue & 0xFFFFFF));
    }

    /**
     * Returns the text from the last dot to the end, dot included, so p3.png gives .png; null or
     * empty input returns null.
     */
    public static String getFileExtension(String fileAbsolutePath) {
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            return null;
        }
        return fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf("."), fileAbsolutePath.length());
    }

    /**
     * Collects the shapes in list that touch rectF and wraps them in an unselected DrawDataGroup,
     * or returns null when none do. Types 0 to 5 each have a hit test below; other types are never
     * picked.
     */
    public static DrawDataGroup filterDrawData(List<DrawData> list, RectF rectF) {
        List<DrawData> ret = new ArrayList();
        RectF rect;
        List<String> pointsStr;
        for (int i = 0; i < list.size(); i++) {
            DrawData obj = list.get(i);
            switch (obj.type) {
                // Type 0 stores its points as x,y strings; the shape is kept as soon as one point
                // lies inside the rectangle, and a blank coordinate reads as 0.
                case 0:
                    rect = rectF;
                    PointsData pointData = (PointsData) obj;
                    pointsStr = pointData.getSegments();
                    if (pointsStr == null) {
                        break;
                    }
                    for (int j = 0; j < pointsStr.size(); j++) {
                        String[] points = pointsStr.get(j).split(",");
                        PointF point = new PointF(parseFloatOrZero(points[0]),
                                parseFloatOrZero(points[1]));

                        if (GeometryUtil.pointInRect(point, rect.left, rect.top, rect.right, rect.bottom)) {
                            ret.add(obj);
                            break;
                        }
                    }
                    break;
                // Types 1 and 4 are judged by their first two points: kept when either end lies
                // inside, or when the segment crosses any of the four edges, checked top, right,
                // bottom, left.
                case 1:
                case 4:
                    List<PointF> points = obj.points;
                    if (points == null) {
                        continue;
                    }
                    PointF lineStart = points.get(0);
                    PointF lineEnd = points.get(1);

                    if (GeometryUtil.pointInRect(lineStart,
                            rectF.left, rectF.top, rectF.right, rectF.bottom) || GeometryUtil.pointInRect(
                            lineEnd, rectF.left, rectF.top, rectF.right, rectF.bottom)) {
                        ret.add(obj);
                    }

                    if (GeometryUtil.segmentsIntersect(lineStart, lineEnd,
                            new PointF(rectF.left, rectF.top), new PointF(rectF.right, rectF.top))
                            || GeometryUtil.segmentsIntersect(lineStart, lineEnd,
                            new PointF(rectF.right, rectF.top), new PointF(rectF.right, rectF.bottom))
                            || GeometryUtil.segmentsIntersect(lineStart, lineEnd,
                            new PointF(rectF.right, rectF.bottom), new PointF(rectF.left, rectF.bottom))
                            || GeometryUtil.segmentsIntersect(lineStart, lineEnd,
                            new PointF(rectF.left, rectF.bottom), new PointF(rectF.left, rectF.top))) {
                        ret.add(obj);
                    }
                    break;
                // Types 2 and 3 use the box spanned by their first two points. Points (50,10) and
                // (20,40) give left 20, top 10, right 50, bottom 40, and that box is tested
                // against the rectangle, as are both points on their own.
                case 2:
                case 3:
                    rect = rectF;
                    DrawData drawData = obj;
                    if (drawData == null) {
                        break;
                    } else {
                        points = drawData.points;
                        if (points == null || points.size() <= 0) {
                            break;
                        }
                        lineStart = points.get(0);
                        lineEnd = points.get(1);

                        if (GeometryUtil.lineIntersectsRect(
                                lineStart.x < lineEnd.x ? lineStart.x : lineEnd.x,
                                lineStart.y < lineEnd.y ? lineStart.y : lineEnd.y,
                                lineStart.x < lineEnd.x ? lineEnd.x : lineStart.x,
                                lineStart.y < lineEnd.y ? lineEnd.y : lineStart.y, rect.left, rect.top, rect.right, rect.bottom)) {
                            ret.add(obj);
                        }

                        if (GeometryUtil.pointInRect(lineStart,
                                rect.left, rect.top, rect.right, rect.bottom) || GeometryUtil.pointInRect(
                                lineEnd, rect.left, rect.top, rect.right, rect.bottom)) {
                            ret.add(obj);
                        }
                        break;
                    }
                // Text is measured with its own Paint; its box runs from the truncated integer
                // position to that position plus the text width and height, and it is kept when
                // the box meets rectF or either corner lies inside.
                case 5:
                    TextElement text = (TextElement) obj;
                    Paint paint = text.paint;
                    int width;
                    int height;
                    Rect bounds = new Rect();
                    paint.getTextBounds(text.getText(), 0, text.getText().length(), bounds);
                    width = bounds.width();
                    height = bounds.height();
                    int x = (int) text.getPosX();
                    int y = (int) text.getPosY();

                    int endx = x + width;
                    int endy = y + height;
                    if (GeometryUtil.lineIntersectsRect(rectF.left, rectF.top, rectF.right, rectF.bottom, x, y, endx, endy)) {
                        ret.add(obj);
                    }

                    if (GeometryUtil.pointInRect(new PointF(x, y),
                            rectF.left, rectF.top, rectF.right, rectF.bottom) || GeometryUtil.pointInRect(
                            new PointF(endx, endy), rectF.left, rectF.top, rectF.right, rectF.bottom)) {
                        ret.add(obj);
                    }
                    break;
                default:
                    break;
            }
        }

        if (ret.isEmpty()) {
            return null;
        } else {
            DrawDataGroup group = new DrawDataGroup(ret);
            group.setSelected(false);
            return group;
        }
    }

    /**
     * Decodes escape sequences of the forms %uXXXX and %XX.
     *
     * @param utfString escaped string
     * @return string
     */
    public static String unescapeUnicode(String utfString) {
        StringBuffer sb = new StringBuffer();
        sb.ensureCapacity(utfString.length());
        int curpos = 0, pos = 0;
        while (pos < utfString.length()) {
            // pos == curpos means an escape starts here; -1 means no % remains, so the rest is
            // copied and the loop ends; otherwise the plain run before the % is copied first.
            pos = utfString.indexOf("%", curpos);

            if (pos == curpos) {
                int offset = 2;
                int endpos = pos + 6;
                // Any character after % other than u selects the two-digit form.
                if (utfString.charAt(pos + 1) != 'u') {
                    offset = 1;
                    endpos = pos + 3;
                }

                char ach = (char) Integer.parseInt(
                        utfString.substring(pos + offset, endpos), 16);

                sb.append(ach);
                curpos = endpos;
            } else if (pos == -1) {
                sb.append(utfString.substring(curpos));
                pos = utfString.length();
            } else {
                sb.append(utfString.substring(curpos, pos));
                curpos = pos;
            }
        }
        return sb.toString();
    }

    /**
     * Null or empty input gives 0; any other text goes to Integer.parseInt, which throws
     * NumberFormatException for non-numeric input.
     */
    public static int parseIntOrZero(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        return Integer.parseInt(str);
    }

    /**
     * Same rule as parseIntOrZero, using Float.parseFloat.
     */
    public static float parseFloatOrZero(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        return Float.parseFloat(str);
    }
}
