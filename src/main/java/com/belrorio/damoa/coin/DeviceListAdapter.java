/*
 * Shows a list of found beacon devices and registers one with the server when its row's button is
 * tapped. The host supplies the device list through addDeviceList and gets results through
 * DeviceCallback. A tap posts the device's fields to coin_add.php and reads the reply as plain
 * text. A success reply sends the tapped device to onRegistCallback. A duplicate reply, a failed
 * reply or a network failure sends a numeric code to onMesaageCallback. Any other reply text
 * triggers no callback.
 */
package com.belrorio.damoa.coin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.model.BeaconDevice;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    public interface DeviceCallback {
        void onMesaageCallback(int code);
        void onRegistCallback(BeaconDevice device);
    }

    private DeviceCallback callback;
    /**
     * Static, so every adapter instance shares it; it is the code passed to onMesaageCallback when
     * the server answers "duplicate".
     */
    private static int duplicateCode;

    private List<BeaconDevice> devices = new ArrayList<>();

    DeviceListAdapter(DeviceCallback cb) {
        this.callback = cb;
    }

    /**
     * Keeps the caller's list by reference and does not copy it; the adapter itself sends no
     * change notification.
     */
    public void addDeviceList(List<BeaconDevice> list) {
        this.devices = list;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        String name = devices.get(position).getDeviceName();
        String addr = devices.get(position).getDeviceAddr();
        String pwd = devices.get(position).getDevicePwd();

        holder.nameView.setText(name);
        holder.addrView.setText(addr);
        holder.pwdView.setText(pwd);

        // The click handler captures the bound position and looks the device up again at click
        // time, so the list must still have an entry at that index.
        holder.registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.put("mb_id", devices.get(position).getMbId());
                params.put("device_addr", devices.get(position).getDeviceAddr());
                params.put("device_serial", devices.get(position).getDeviceSerial());
                params.put("device_battery", devices.get(position).getBattVal());
                params.put("device_password", devices.get(position).getDevicePwd());
                params.put("device_major", devices.get(position).getDeviceMajor());
                params.put("device_minor", devices.get(position).getDeviceMinor());

                // The request carries the member id, address, serial, battery, password, major and
                // minor of the tapped device.
                ApiClient.post("coin_add.php", "coin", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The reply is decoded with the platform default charset and compared
                        // without regard to case.
                        String result = new String(responseBody, 0, responseBody.length);
                        if (result.equalsIgnoreCase("success")) {
                            callback.onRegistCallback(devices.get(position));
                        }
                        else if (result.equalsIgnoreCase("duplicate")) {
                            callback.onMesaageCallback(DeviceListAdapter.duplicateCode);
                        }
                        else if (result.equalsIgnoreCase("failed")) {
                            // Code 1 is shared by a "failed" reply and a transport failure, so the
                            // host cannot tell them apart.
                            callback.onMesaageCallback(1);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        callback.onMesaageCallback(1);
                    }
                });
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_device, parent, false);

        return new DeviceViewHolder(view);
    }

    /**
     * Caches the row's three text views and register button so binding does not repeat
     * findViewById.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addrView;
        private TextView pwdView;
        private Button registButton;

        DeviceViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.capsule_name);
            addrView = (TextView) itemView.findViewById(R.id.capsule_addr);
            pwdView = (TextView) itemView.findViewById(R.id.capsule_pwd);
            registButton = (Button) itemView.findViewById(R.id.button_regist);
        }
    }
}
