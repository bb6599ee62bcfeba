/*
 * Lets the user pick a city from a scrollable, letter-indexed list built from four parallel
 * string-array resources, or take the city found by Baidu location plus a geocoding HTTP request.
 * onCreate builds one map per city into gloable_list, wraps it in ListAdapter, and starts a
 * LocationClient whose first callback geocodes the position on a worker thread and fills the
 * header row through runOnUiThread. Every way out writes the same preference pair, select_city and
 * select_city_name, and returns them as "city_id" and "select_city_name" intent extras. The back
 * button and back key fall back to id "1" only when no city was stored before.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.view.MyLetterListView;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市页面<br>
 * ① 点击城市，保存城市id到Preference（select_city）<br>
 * ② 左上角点击返回，未选择过城市时保存默认城市id到Preference（select_city）<br>
 * ③ 手机back键返回，未选择过城市时保存默认城市id到Preference（select_city）
 * 
 */
public class SelectCity extends BaseActivity implements View.OnClickListener {

    /**
     * Written to CrashHandler.current_classname in onCreate and onResume, so the crash handler
     * sees this screen as the current one.
     */
    private String    tag         = "SelectCity";

    private Button    back;
    private TextView  head_alpha, head_name;

    private ListView  personList;
    private TextView  overlay;
    private MyLetterListView letterListView;
    /**
     * Maps each "alpha" group label to the list index of its first row. It is rebuilt only by the
     * ListAdapter constructor, so it always refers to positions in the full, unfiltered list.
     */
    private HashMap<String, Integer> alphaIndexer;
    private ListAdapter adapter;
    private EditText search_edit_text;
    private Handler handler;
    private OverlayThread overlayThread;
    /**
     * Holds a label only at the index where a new group starts; other slots stay null. Because it
     * is indexed like the full list, alphaIndexer values can be used to read it directly.
     */
    private String[] sections;
    /**
     * quan_chen, first_char, xian_name and xian_id are parallel arrays, so index i in each
     * describes the same city. loadCity and the geocode lookup both rely on that shared order and
     * on first_char, quan_chen and xian_id having at least xian_name.length entries.
     */
    String quan_chen[];
    String first_char[];
    String xian_name[];
    String xian_id[];
    BDLocation location;

    /**
     * Unfiltered master list. The search filter reads it on every query and hands it back
     * unchanged when the search text is empty, so its contents are never modified after loadCity.
     */
    List<HashMap<String, Object>> gloable_list = new ArrayList<HashMap<String, Object>>();

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Set before setContentView so that a crash while inflating the layout is already
        // attributed to this screen.
        CrashHandler.current_classname = tag;
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.lmall_select_city );
        back = (Button) findViewById( R.id.back );
        back.setOnClickListener( this );

        // Must run before loadCity and before any location callback, because both read these
        // arrays.
        quan_chen = getResources().getStringArray( R.array.quan_chen );
        first_char = getResources().getStringArray( R.array.first_char );
        xian_name = getResources().getStringArray( R.array.xian_name );
        xian_id = getResources().getStringArray( R.array.xian_id );

        overlay = (TextView) findViewById(R.id.overlay); 
        personList = (ListView) findViewById(R.id.list_view); 
        letterListView = (MyLetterListView)findViewById(R.id.MyLetterListView01); 
        // The letter bar jumps the list through alphaIndexer. The listener only acts when
        // alphaIndexer has a key for the touched letter.
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        LayoutInflater inflater = LayoutInflater.from(this);
        //列表头部：我的位置
        View personItem = inflater.inflate(R.layout.lmall_select_city_list_item, null);     

        // The header row reuses the list-item layout. Adding it with addHeaderView shifts every
        // adapter row down by one inside the ListView.
        head_alpha = (TextView) personItem.findViewById(R.id.alpha);
        head_name = (TextView) personItem.findViewById(R.id.name);

        head_alpha.setText( "我的位置" );
        head_name.setText( "正在查询我的位置..." );
        // Registered before loadCity sets the adapter, so the header is in place when the adapter
        // is attached.
        personList.addHeaderView( personItem );
        alphaIndexer = new HashMap<String, Integer>(); 
        handler = new Handler(); 
        overlayThread = new OverlayThread(); 
        //数据加载
        loadCity();
        search_edit_text =(EditText)findViewById( R.id.search_edit );
        search_edit_text.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Each keystroke asks for a new Filter instance and runs it on the filter's worker
                // thread. Results arrive later in publishResults, so fast typing can queue several
                // filter passes.
                adapter.getFilter().filter( s );
            }
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
            }

        } );

        /**** 获取定位 ****/
        getPostion( getApplicationContext() );
    }

    /**
     * Creates the client, attaches myListener and sets its options before start(). Calling start()
     * earlier would run the client without this screen's options.
     */
    private void getPostion( Context context ) {
        mLocClient = new LocationClient( context );
        mLocClient.registerLocationListener( myListener );
        setLocationOption();
        mLocClient.start();
    }

    /**
     * Created in getPostion. The listener stops it after the first callback, so only one position
     * is ever processed.
     */
    public LocationClient mLocClient = null;
    /**
     * Built when the field is initialised, before onCreate, so it already exists when getPostion
     * registers it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 定位监听
     * 
     * 
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceivePoi( BDLocation arg0 ) {
        }

        @Override
        public void onReceiveLocation( final BDLocation location_temp ) {
            // Stored in the activity field so the worker thread below reads it. A null result
            // skips geocoding and shows the failure text right away.
            location = location_temp;
            if ( location != null ) {
                // Replaces any earlier click handler on the header with one that does nothing.
                // Until geocoding finds a matching city, tapping the header has no effect.
                head_name.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick( View arg0 ) {
                    }
                } );

                // The geocoding HTTP call blocks, so it runs off the main thread. Every UI change
                // inside getCityFromBaidu is posted back with runOnUiThread.
                new Thread( new Runnable() {

                    @Override
                    public void run() {
                        getCityFromBaidu( location.getLongitude(), location.getLatitude() );
                    }
                } ).start();
            } else {
                head_name.setText( "查询不到我的位置" );
            }
            // Stops the client after one result, whether or not a location arrived, so with the
            // scan span set below the listener still fires only once per start().
            mLocClient.stop();
        }
    }

    /**
     * 设置定位参数
     * 
     */
    private void setLocationOption() {
        // GPS is enabled, coordinates are requested as gcj02, caching is turned off so a fresh fix
        // is used, and a repeat scan span is set. The span matters little because the listener
        // stops the client after one callback.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps( true ); // 打开GPS
        option.setCoorType( "gcj02" ); // 坐标类型gcj02
        option.setServiceName( "com.baidu.location.service_v2.9" );
        option.setScanSpan( 300 );
        option.disableCache( true );
        mLocClient.setLocOption( option );
    }

    /**
     * 通过网络请求百度根据经纬度获得省市地址
     * 
     * 示例：http://api.map.baidu.com/geocoder?location=39.90403,116.407525&output=json&key=您有密钥
     * 
     * @param longitude
     *            经度
     * @param latitude
     *            纬度
     * @return 始终返回false
     */
    private Boolean getCityFromBaidu( Double longitude, Double latitude ) {
        // Every path ends with false, including a successful match, so callers cannot use the
        // return value to tell success from failure. All outcomes are shown only through
        // head_name.
        try {
            // With no connection the header shows the failure text and the request is skipped. If
            // the check throws SocketException, the stack trace is printed and the request goes
            // ahead anyway.
            if ( !Tools.checkInternetConnection( SelectCity.this ) ) {
                runOnUiThread( new Runnable() {

                    @Override
                    public void run() {
                        head_name.setText( "查询不到我的位置" );
                    }
                } );
                return false;
            }
        } catch ( SocketException e1 ) {
            e1.printStackTrace();
        }
        // The query puts latitude before longitude, the reverse of the parameter order. For
        // example, (longitude 116.4, latitude 39.9) gives location=39.9,116.4.
        final String uriAPI = "http://api.map.baidu.com/geocoder?location=" + latitude + ","
                + longitude + "&output=json" + "&key=" + "YOUR_BAIDU_MAP_KEY";

        DefaultHttpClient httpclient = null;
        // Uses the shared client from CustomerHttpClient. The timeout settings below change that
        // shared instance, not just this request.
        httpclient = CustomerHttpClient.getHttpClient();
        HttpGet httpRequest = new HttpGet( uriAPI );

        // Both the socket and connect timeouts become 60 * 1000 = 60000 ms, so a stalled request
        // can hold the worker thread for up to a minute at each stage.
        httpclient.getParams().setIntParameter( HttpConnectionParams.SO_TIMEOUT, 60 * 1000 );
        httpclient.getParams().setIntParameter( HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000 );
        try {
            // Attaches the cookies returned by Login.getCookie to the shared client before the
            // request runs.
            httpclient.setCookieStore( Login.getCookie( getApplicationContext() ) );
            HttpResponse httpResponse = httpclient.execute( httpRequest );
            String strResult = EntityUtils.toString( httpResponse.getEntity() );
            JSONObject jsonObject = null;
            // A response body that is not valid JSON ends the method with the failure text instead
            // of falling through to the general catch.
            try {
                jsonObject = new JSONObject( strResult );
            } catch ( JSONException e ) {
                runOnUiThread( new Runnable() {

                    @Override
                    public void run() {
                        head_name.setText( "查询不到我的位置" );
                    }
                } );
                return false;
            }
            // Any status other than OK, compared without regard to case, leaves the header on
            // "正在查询我的位置..." because no branch updates it.
            if ( jsonObject.getString( "status" ).equalsIgnoreCase( "OK" ) ) {
                try {
                    String temp_city = jsonObject.getJSONObject( "result" )
                            .getJSONObject( "addressComponent" ).getString( "city" );
                    // Drops one trailing 县 or 市 so the shorter name can prefix-match entries in
                    // xian_name. For example, "杭州市" becomes "杭州".
                    if ( temp_city.endsWith( "县" ) || temp_city.endsWith( "市" ) ) {
                        temp_city = temp_city.substring( 0, temp_city.length() - 1 );
                    }

                    /**** 获得百度定位城市xian_id ****/
                    for ( int i = 0; i < xian_name.length; i++ ) {
                        // Scans xian_name in resource order and takes the first name that starts
                        // with the trimmed city. If nothing matches, the header shows the city
                        // text but its click handler stays the no-op set earlier.
                        if ( xian_name[i].startsWith( temp_city ) ) {
                            final String local_xian_id = xian_id[i];
                            final String local_xian_name = xian_name[i];
                            runOnUiThread( new Runnable() {

                                @Override
                                public void run() {
                                    // Tapping the header then acts like tapping a list row. It
                                    // stores the matched id and name, returns them as extras with
                                    // RESULT_OK, and closes the screen.
                                    head_name.setOnClickListener( new View.OnClickListener() {

                                        @Override
                                        public void onClick( View arg0 ) {
                                            Intent data = new Intent();
                                            data.putExtra( "city_id", local_xian_id );
                                            data.putExtra( "select_city_name", local_xian_name );

                                            SharedPreferences sp = PreferenceManager
                                                    .getDefaultSharedPreferences( SelectCity.this );
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putString( "select_city", local_xian_id );
                                            editor.putString( "select_city_name", local_xian_name );
                                            editor.commit();

                                            setResult( RESULT_OK, data );
                                            finish();
                                        }
                                    } );
                                }
                            } );

                            // Stops at the first match so a later, longer name with the same
                            // prefix cannot replace the click handler.
                            break;
                        }
                    }

                    // Copied into a final local so the anonymous Runnable can capture it. The
                    // header shows the trimmed name, not the matched xian_name entry.
                    final String city = temp_city;
                    runOnUiThread( new Runnable() {

                        @Override
                        public void run() {
                            head_name.setText( city );
                        }
                    } );
                } catch ( JSONException e ) {
                    e.printStackTrace();
                    runOnUiThread( new Runnable() {

                        @Override
                        public void run() {
                            head_name.setText( "查询不到我的位置" );
                        }
                    } );
                }
            }
        } catch ( ConnectTimeoutException e ) {
            e.printStackTrace();
            runOnUiThread( new Runnable() {

                @Override
                public void run() {
                    head_name.setText( "查询不到我的位置" );
                }
            } );
        } catch ( Exception e ) {
            // The final catch covers I/O errors and JSON errors thrown outside the inner try, such
            // as a missing "status" key. It shows the same failure text as the timeout branch.
            e.printStackTrace();
            runOnUiThread( new Runnable() {

                @Override
                public void run() {
                    head_name.setText( "查询不到我的位置" );
                }
            } );
        }
        return false;
    }

    /**
     * Builds one map per xian_name index holding name, first_char, quan_chen, xian_id and an
     * "alpha" group label, then attaches the adapter. It must run after the arrays are loaded and
     * before the search watcher can call adapter.
     */
    private void loadCity() {
        // 装入对象
        for ( int i = 0; i < xian_name.length; i++ ) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put( "name", xian_name[i] );
            map.put( "first_char", first_char[i] );
            map.put( "quan_chen", quan_chen[i] );
            map.put( "xian_id", xian_id[i] );

            // The group labels come from fixed index ranges, not from the data, so they are only
            // right while the resource arrays keep this exact order and length. Index 0 gets its
            // own group "全部", and for example index 13 is the first "B" row.
            if ( i == 0 ) {
                map.put( "alpha", "全部" );
            } else if ( i >= 1 && i <= 12 ) {
                map.put( "alpha", "A" );
            } else if ( i >= 13 && i <= 34 ) {
                map.put( "alpha", "B" );
            } else if ( i >= 35 && i <= 55 ) {
                map.put( "alpha", "C" );
            } else if ( i >= 56 && i <= 72 ) {
                map.put( "alpha", "D" );
            } else if ( i >= 73 && i <= 75 ) {
                map.put( "alpha", "E" );
            } else if ( i >= 76 && i <= 82 ) {
                map.put( "alpha", "F" );
            } else if ( i >= 83 && i <= 93 ) {
                map.put( "alpha", "G" );
            } else if ( i >= 94 && i <= 129 ) {
                map.put( "alpha", "H" );
            } else if ( i >= 130 && i <= 152 ) {
                map.put( "alpha", "J" );
            } else if ( i >= 153 && i <= 159 ) {
                map.put( "alpha", "K" );
            } else if ( i >= 160 && i <= 190 ) {
                map.put( "alpha", "L" );
            } else if ( i >= 191 && i <= 197 ) {
                map.put( "alpha", "M" );
            } else if ( i >= 198 && i <= 210 ) {
                map.put( "alpha", "N" );
            } else if ( i >= 211 && i <= 218 ) {
                map.put( "alpha", "P" );
            } else if ( i >= 219 && i <= 234 ) {
                map.put( "alpha", "Q" );
            } else if ( i >= 235 && i <= 236 ) {
                map.put( "alpha", "R" );
            } else if ( i >= 237 && i <= 268 ) {
                map.put( "alpha", "S" );
            } else if ( i >= 269 && i <= 288 ) {
                map.put( "alpha", "T" );
            } else if ( i >= 289 && i <= 306 ) {
                map.put( "alpha", "W" );
            } else if ( i >= 307 && i <= 327 ) {
                map.put( "alpha", "X" );
            } else if ( i >= 328 && i <= 352 ) {
                map.put( "alpha", "Y" );
            } else if ( i >= 353 && i <= 373 ) {
                map.put( "alpha", "Z" );
            }
            // Every map is added, including any whose index falls outside the listed ranges and so
            // has no "alpha" entry.
            gloable_list.add( map );
        }
        // Passes gloable_list itself, not a copy. The adapter then starts on the master list, and
        // an empty search hands the same list back.
        setAdapter( gloable_list );
    }

    /**
     * Each call creates a new ListAdapter, which also rebuilds alphaIndexer and sections from the
     * given list.
     */
    private void setAdapter( List<HashMap<String, Object>> list ) {
        adapter = new ListAdapter( this, list );
        personList.setAdapter(adapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // asyncImageLoader is a static field shared through BaseActivity. Its queue is cleared
        // whenever this screen pauses or is destroyed.
        if ( BaseActivity.asyncImageLoader != null ) {
            BaseActivity.asyncImageLoader.cleanQueen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( BaseActivity.asyncImageLoader != null ) {
            BaseActivity.asyncImageLoader.cleanQueen();
        }
        // Called after super.onDestroy, on the root view R.id.rl, to detach background drawables
        // and empty the view tree.
        unbindDrawables( findViewById( R.id.rl ) );
        System.gc();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because another screen may have taken over
        // CrashHandler.current_classname while this one was in the background.
        CrashHandler.current_classname = tag;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the stop to CmccDataStatistics every time the activity leaves the foreground.
        CmccDataStatistics.onStop( this );
    }

    /**
     * 解决内存泄露问题
     */
    private void unbindDrawables( View view ) {
        // Clears the background drawable's callback so the drawable no longer points back to this
        // view.
        if ( view.getBackground() != null ) {
            view.getBackground().setCallback( null );
        }
        try {
            // Recurses through each child before removeAllViews, so every nested background is
            // detached before the hierarchy is emptied. Any exception during the walk is swallowed
            // and the walk stops there.
            if ( view instanceof ViewGroup ) {
                for ( int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++ ) {
                    unbindDrawables( ( (ViewGroup) view ).getChildAt( i ) );
                }
                ( (ViewGroup) view ).removeAllViews();
            }
        } catch ( Exception e ) {

        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick( View v ) {
        // Only the top-left back button is handled here. Header and list-row taps have their own
        // listeners.
        if ( v == back ) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( this );
            // 城市信息
            String select_city = sp.getString( "select_city", "" );
            String select_city_name = sp.getString( "select_city_name", "" );
            // The default is written only when either stored value is empty. Otherwise the screen
            // closes without setResult, so the caller gets RESULT_CANCELED and the earlier choice
            // in preferences stays in force.
            if ( "".equals( select_city ) || "".equals( select_city_name ) ) {
                Intent data = new Intent();
                data.putExtra( "city_id", "1" );
                data.putExtra( "select_city_name", "全部" );
                SharedPreferences.Editor editor = sp.edit();
                editor.putString( "select_city", "1" );
                editor.putString( "select_city_name", "全部" );
                editor.commit();
                setResult( RESULT_OK, data );

            }
            // Runs in both cases, so the back button always closes the screen.
            finish();
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Mirrors the back-button logic: the default id "1" with name "全部" is saved and returned
        // only when no complete choice exists.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( this );
            // 城市信息
            String select_city = sp.getString( "select_city", "" );
            String select_city_name = sp.getString( "select_city_name", "" );
            if ( "".equals( select_city ) || "".equals( select_city_name ) ) {
                Intent data = new Intent();
                data.putExtra( "city_id", "1" );
                data.putExtra( "select_city_name", "全部" );
                SharedPreferences.Editor editor = sp.edit();
                editor.putString( "select_city", "1" );
                editor.putString( "select_city_name", "全部" );
                editor.commit();
                setResult( RESULT_OK, data );

            }
            finish();
            // Returns true to consume the key, because finish() is already called here and the
            // default handling must not run as well.
            return true;
        }
        // Keys other than back keep their normal handling.
        return super.onKeyDown( keyCode, event );
    }

    /**
     * Shows a list of city maps and filters them by prefix. Its list field is replaced by each
     * filter result, while gloable_list stays the full source for every search.
     */
    private class ListAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater;
        private List<HashMap<String, Object>> list;

        public ListAdapter( Context context, List<HashMap<String, Object>> list ) {
            this.inflater = LayoutInflater.from( context );
            this.list = list;
            // Rebuilds the shared index on every construction, so the letter bar always matches
            // the list passed to the newest adapter.
            alphaIndexer = new HashMap<String, Integer>(); 
            // Sized to the full list. Only group-start indexes get a label.
            sections = new String[list.size()]; 
            for (int i = 0; i < list.size(); i++) { 
                //当前标志
                String currentStr = (String) list.get(i).get("alpha");
                //上一个标志
                String previewStr = (i - 1) >= 0 ? (String) list.get(i - 1).get("alpha") : " "; 
                // A label is recorded only where it differs from the previous row's label, so each
                // group maps to its first row. For example, row 1 has "A" after "全部" at row 0, so
                // alphaIndexer gets "A" → 1 and sections[1] = "A".
                if (!previewStr.equals(currentStr)) { 
                    String name = (String) list.get(i).get("alpha"); 
                    alphaIndexer.put(name, i); 
                    sections[i] = name;//存储所有的字母
                } 
            } 
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem( int position ) {
            return list.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        /**
         * Reuses the view holder when the ListView recycles a row, then binds name, group header
         * and click action from the current, possibly filtered, list.
         */
        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view. The holder stored in the
            // tag saves repeated findViewById calls.
            if ( convertView == null ) {
                convertView = inflater.inflate( R.layout.lmall_select_city_list_item, null );
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById( R.id.name );
                holder.alpha = (TextView) convertView.findViewById( R.id.alpha );
                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String city_name = (String) list.get( position ).get( "name" );
            final String xian_id = (String) list.get( position ).get( "xian_id" );
            holder.name.setText( city_name );

            // 显示标


            final String currentStr = (String) list.get(position).get("alpha");
            // Row 0 compares against a single space, so the first row always shows its group
            // header. In a filtered list a header appears wherever the label changes between
            // neighbouring results.
            String previewStr = (position - 1) >= 0 ? (String) list.get(position - 1).get("alpha") : " "; 
            if (!previewStr.equals(currentStr)) { 
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);

            } else {
                holder.alpha.setVisibility(View.GONE);

            }

            // A new listener is attached on every bind, because a recycled row must act on the
            // city now at this position, not the one it showed before.
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View arg0 ) {
                    Intent data = new Intent();
                    data.putExtra( "city_id", xian_id );
                    data.putExtra( "select_city_name", city_name );
                    //Preference保存用户选择的城市信息
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( SelectCity.this );
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString( "select_city", xian_id );
                    editor.putString( "select_city_name", city_name );
                    editor.commit();
                    setResult( RESULT_OK, data );
                    finish();
                }
            } );

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // 定义过滤规则
            Filter filter = new Filter() {
                // 返回类型 （过滤后的地点）
                @Override
                protected FilterResults performFiltering( CharSequence constraint ) {

                    // Upper-cased once so the comparisons below ignore case. The three fields are
                    // upper-cased the same way before matching.
                    String prefixStr = constraint.toString().toUpperCase();
                    Filter.FilterResults results = new Filter.FilterResults();
                    // A non-empty query builds a new list in gloable_list order. An empty query
                    // returns gloable_list itself, which brings back the full list.
                    if ( !TextUtils.isEmpty( prefixStr ) ) {
                        List<HashMap<String, Object>> temp_list = new ArrayList<HashMap<String, Object>>();
                        HashMap<String, Object> map;
                        // Each pass starts from gloable_list, not from the current filtered list,
                        // so deleting characters widens the results again.
                        for ( int i = 0; i < gloable_list.size(); i++ ) {
                            map = gloable_list.get( i );// 按照编号查出对应的地点
                            if ( map != null ) {
                                String quan_chen = ( (String) map.get( "quan_chen" ) ).toUpperCase();
                                String name = ( (String) map.get( "name" ) ).toUpperCase();
                                String first_char = ( (String) map.get( "first_char" ) ).toUpperCase();
                                // The non-short-circuit | evaluates all three prefix tests, and a
                                // row matches if any one of quan_chen, name or first_char starts
                                // with the query.
                                if ( quan_chen.startsWith( prefixStr ) | name.startsWith( prefixStr )
                                        | first_char.startsWith( prefixStr ) ) {
                                    temp_list.add( map );
                                }
                            }
                        }
                        results.values = temp_list;
                        results.count = temp_list.size();
                    } else {
                        // Returns the same master list object, so the adapter then shows
                        // gloable_list directly.
                        results.values = gloable_list;// 如果输入框为空那么返回所有数据
                        results.count = gloable_list.size();
                    }
                    return results;
                }

                @Override
                protected void publishResults( CharSequence constraint, FilterResults results ) {
                    // Runs on the main thread and replaces the adapter's rows with the filter
                    // output. alphaIndexer and sections are not updated, so the letter bar still
                    // points at full-list positions.
                    list = (List<HashMap<String, Object>>) results.values;
                    if ( list != null && list.size() > 0 ) {
                        notifyDataSetChanged();
                    } else {
                        // With no matches the list empties and the view is told its data is
                        // invalid rather than simply changed.
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }

        private class ViewHolder {
            TextView alpha, name;

        }

    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) { 
            // Letters with no group in alphaIndexer are ignored, so touching them neither scrolls
            // nor shows the overlay.
            if(alphaIndexer.get(s) != null){ 
                int position = alphaIndexer.get(s); 
                // Adds one to skip the header row. For example, "B" maps to index 13 and scrolls
                // to ListView row 14.
                personList.setSelection(position + 1); 
                // sections is indexed like the full list, so the group-start index found above
                // always holds that group's label.
                overlay.setText(sections[position]); 
                overlay.setVisibility(View.VISIBLE); 
                // Removing the pending hide before posting a new one restarts the 1500 ms
                // countdown, so the overlay stays visible while the finger keeps moving across
                // letters.
                handler.removeCallbacks(overlayThread); 
                //延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500); 
            } 
        } 
    }

    //设置overlay不可见 
    private class OverlayThread implements Runnable {
        @Override 
        public void run() { 
            // Runs on the main thread through handler.postDelayed, so it can change the overlay's
            // visibility directly.
            overlay.setVisibility(View.GONE); 
        } 
    }

}
