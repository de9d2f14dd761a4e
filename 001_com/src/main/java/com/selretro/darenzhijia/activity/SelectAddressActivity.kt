/*
 * Lets the user pick a point on a Baidu map and returns its coordinates and address to the caller.
 * Once location permission is granted, the map is set up and a one-time location fix centres it at
 * zoom 18 with a marker. Each finished map move then replaces the marker with one at the new
 * centre. Every marker position goes to the shared GeoCoder, whose reverse-geocode callback writes
 * the address into tvAddress. Saving packs lat, lng and that address text into the result, and the
 * map view follows the activity's resume, pause and destroy calls.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_select_address.*

class SelectAddressActivity: BaseAppActivity(){
    override fun initView(): Int {
        return R.layout.activity_select_address
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        tvTitle.text="选择地址"
        ivLocation.setOnClickListener{
            // latLngLocation is set only on the first location fix, so taps before a fix do
            // nothing; the button re-centres on the device position, not on the chosen marker.
            latLngLocation?.let {
                //设置地图缩放到18
                val builder = MapStatus.Builder()
                builder.target(latLngLocation).zoom(18f)
                mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }
        // The caller reads result code 1000 and the string extras lat, lng and address; lat and
        // lng are written only when a map move finishes, so they stay empty until one has.
        tvSave.setOnClickListener {
            var intent = Intent();
            intent.putExtra("lat",lat);
            intent.putExtra("lng",lng)
            intent.putExtra("address",tvAddress.text.toString())
            setResult(1000,intent)
            ActivityStackManager.getInstances().finish()
        }
    }

    override fun initData() {
        // geoCoder is always used through safe calls, so a reverse-geocode request made while it
        // is still null is simply dropped.
        requestPermissions()
        //初始化地理位置编码器
        initGeoCoder()
    }

    // All map setup depends on the grant: if either permission is refused, mBaiduMap stays null
    // and no location client is created.
    private fun requestPermissions() {
        RxPermissions(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { granted ->
            if (granted) {
                mBaiduMap = mMapView.map
                mBaiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                    override fun onMapStatusChangeStart(status: MapStatus?) {
                    }

                    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                    }

                    override fun onMapStatusChange(status: MapStatus?) {
                    }

                    // Runs after any completed move of the map, so the marker and the saved
                    // coordinates follow the map centre rather than a dragged marker.
                    override fun onMapStatusChangeFinish(status: MapStatus?) {
                        // Removing the previous marker first keeps at most one marker on the map.
                        if (null != mMarker) mMarker!!.remove()
                        //设置marker
                        latLng = status?.target
                        val option = MarkerOptions()
                            .position(latLng)
                            .icon(bitmapB)
                            .draggable(true)
                        //在地图上添加marker，并显示
                        mMarker = mBaiduMap!!.addOverlay(option) as Marker
                        // Coordinates are kept as strings because they are passed as string extras
                        // when saving.
                        lat = latLng?.latitude.toString()
                        lng = latLng?.longitude.toString()
                        geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(latLng))
                    }
                })
                mMapView.showZoomControls(false)
                //移除地图视图中下标为1的子控件
                mMapView.removeViewAt(1);
                //设置为标准地图
                mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_NORMAL
                // Clears any overlays before location starts, so the first marker added later is
                // the only one.
                mBaiduMap!!.clear()
                //开启定位图层
                initLocation()
                val options = BaiduMapOptions()
                options.rotateGesturesEnabled(true) //设置允许旋转手势
            }
        }
    }

    var mLocClient: LocationClient? = null
    var mBaiduMap: BaiduMap? = null
    private var mMarker: Marker? = null
    private var geoCoder: GeoCoder? = null
    var latLng: LatLng? = null
    var latLngLocation: LatLng? = null
    private var bitmapB =
        BitmapDescriptorFactory.fromResource(R.mipmap.xuanze)
    var lng = ""
    var lat = ""

    fun initLocation() {
        mBaiduMap!!.isMyLocationEnabled = true
        // The client is created with the activity's context and stopped in onDestroy; a fix
        // arriving after the map view is gone returns early.
        mLocClient = LocationClient(mContext)
        if (mLocClient != null) {
            mLocClient!!.registerLocationListener(object : BDLocationListener {
                override fun onReceiveLocation(bdLocation: BDLocation?) {
                    if (bdLocation != null) {
                        if (mMapView == null) return
                        // isFirst makes only the first fix set the location data, move the camera
                        // and add a marker; later fixes only reach the log.
                        if (isFirst) {
                            val locData = MyLocationData.Builder()
                                .accuracy(bdLocation.radius)
                                .direction(bdLocation.direction)
                                .latitude(bdLocation.latitude)
                                .longitude(bdLocation.longitude).build()
                            if (mBaiduMap != null) {
                                //设置定位数据
                                mBaiduMap!!.setMyLocationData(locData);
                            }
                            //设置地图缩放到18
                            val builder = MapStatus.Builder()
                            // latLng is the chosen point and latLngLocation the device position;
                            // both start equal, and only latLng changes as the map moves.
                            latLng =
                                LatLng(bdLocation.latitude, bdLocation.longitude)
                            latLngLocation = LatLng(
                                bdLocation.latitude,
                                bdLocation.longitude
                            )
                            builder.target(latLng).zoom(18f)
                            mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                            val option = MarkerOptions()
                                .position(latLng)
                                .icon(bitmapB)
                                .draggable(true)
                            //在地图上添加marker，并显示
                            mMarker = mBaiduMap!!.addOverlay(option) as Marker
                            // Looks up the address of the first fix right away, so tvAddress is
                            // filled before the user moves the map.
                            geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(latLng))
                            isFirst = false
                        }
                        Log.e("获取到数据走这里", "aaa")
                    }

                }
            })
        }

        // 配置定位SDK参数
        val option = LocationClientOption().apply {
            setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            setOpenGps(true)
            // bd09ll returns coordinates in the same latitude/longitude system the Baidu map uses,
            // so they can be placed on it directly.
            setCoorType("bd09ll")
            // A scan span of 0 asks for a single location rather than periodic updates; isFirst
            // still guards against repeat callbacks.
            setScanSpan(0)
            setLocationNotify(false)
            setIgnoreKillProcess(true)
        }
        if (mLocClient != null) mLocClient!!.setLocOption(option)
        if (mLocClient != null) mLocClient!!.start()
    }

    // Starts true and is cleared after the first handled fix; it is never reset, so re-entering
    // location mode needs a new activity.
    private var isFirst = true


    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        if (null != geoCoder) geoCoder!!.setOnGetGeoCodeResultListener(object :
            OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geocodeResult: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // Only successful lookups update the text; failures leave the previously shown
                // address, which is what gets saved.
                if (null != result && result.error === SearchResult.ERRORNO.NO_ERROR) {
                    // A null address is shown as an empty string.
                    tvAddress.text = result.address?:""
                    Log.e("获取到地址:", result.addressDetail.toString());
                }
            }
        })
    }


    // The location client and the geocoder are released here along with the map view.
    override fun onDestroy() {
        super.onDestroy();
        mMapView.onDestroy()
        mLocClient?.stop()
        if (null != geoCoder) geoCoder!!.destroy()
    }

    override fun onResume() {
        super.onResume();
        // The texture map view must be told of resume and pause so its rendering starts and stops
        // with the activity.
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause();
        mMapView.onPause()
    }

}
