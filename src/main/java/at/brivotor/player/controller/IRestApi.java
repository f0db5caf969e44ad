/*
 * Declares the Retrofit HTTP endpoints the player calls, each returning a Call that the caller
 * must execute or enqueue. The fixed paths under /api/SmartDevices and /api/SmartLinks fetch
 * settings, the channel list and device records, and post or put Device bodies. The methods taking
 * an @Url argument hit whatever full address the caller builds.
 */
package at.brivotor.player.controller;

import at.brivotor.player.model.Channel;
import at.brivotor.player.model.Device;
import at.brivotor.player.model.Setting;
import at.brivotor.player.xtream.model.XEpgList;
import at.brivotor.player.xtream.model.XInfo;
import at.brivotor.player.xtream.model.XMovie;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IRestApi {

    @GET("/api/SmartDevices/setting")
    Call<Setting> settingCall();

    @GET("/api/SmartLinks/GetSmartLinks?")
    Call<List<Channel>> listCall(@Query(value = "mac", encoded = true) String mac, @Query("deviceId") String deviceId);

    @GET("/api/SmartDevices/GetSmartDevice?")
    Call<Device> deviceGet(@Query(value = "mac", encoded = true) String mac, @Query("deviceId") String deviceId);

    @GET
    Call<XInfo> infoCall(@Url String url);

    @GET
    Call<XEpgList> epgCall(@Url String url);

    @GET
    Call<XMovie> movieCall(@Url String url);

    @GET
    Call<Void> connectTo(@Url String url);

    @POST("/api/SmartDevices")
    Call<Device> devicePost(@Body Device device);

    @PUT
    Call<Device> devicePut(@Body Device model, @Url String urlPutApi);

}
