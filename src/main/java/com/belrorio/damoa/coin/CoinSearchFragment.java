/*
 * Scans for Bluetooth LE devices named "milk" for five seconds and lists each as a BeaconDevice
 * through DeviceListAdapter. The scan callback runs off the UI thread and posts to it, where
 * scannedDevices is filled. A delayed runnable on the same thread later reads that map, builds the
 * list and stops the scan. Scans start in onResume and from the refresh button and stop in
 * onPause. Adapter callbacks report duplicate or failed registrations, or store a new capsule and
 * pass it to the host.
 */
package com.belrorio.damoa.coin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.BeaconDevice;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.widget.ItemDivider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * startLeScan and LeScanCallback need API level 18.
 */
@TargetApi(18)
public class CoinSearchFragment extends BaseFragment implements DeviceListAdapter.DeviceCallback
{
	private CoinSearchListener searchListener;

	/**
	 * Rebuilt from scannedDevices each time a scan finishes.
	 */
	private ArrayList<BeaconDevice> devices;
	private DeviceListAdapter adapter;

	private FloatingActionButton refreshButton;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * True from scan(true) until the delayed runnable or scan(false) runs.
	 */
	private boolean scanning = false;

	private ProgressDialog progressDialog;
	/**
	 * Keyed by device, so repeated advertisements from one device replace its earlier record. Only
	 * the refresh button clears it, so a resumed scan also lists devices seen before.
	 */
	private HashMap<BluetoothDevice, String[]> scannedDevices = new HashMap<>();
	/**
	 * Created on the main thread with the fragment, so postDelayed runs its runnable on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_regist_coin_search, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		devices = new ArrayList<>();
		adapter = new DeviceListAdapter(this);
		RecyclerView rv_device_list = getActivity().findViewById(R.id.rv_device_list);
		rv_device_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		rv_device_list.addItemDecoration(new ItemDivider(getActivity()));
		rv_device_list.setAdapter(adapter);

		refreshButton = getActivity().findViewById(R.id.fab_refresh);

		if(refreshButton != null) refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(v.getId() == R.id.fab_refresh)
				{
					scannedDevices.clear();
					scan(true);
				}
			}
		});

		CommonUtil.bluetoothForceEnable();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			searchListener = (CoinSearchListener) activity;
		}
		catch(ClassCastException cce)
		{
			throw new ClassCastException(activity.toString() + " must implement CoinSearchListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The adapter is fetched once; scan() uses it without a null check.
		bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		searchListener = null;
	}

	@Override
	public void onMesaageCallback(int messageCode)
	{
		// Code 0 shows the duplicate-registration message and 1 the failure message; other codes
		// are ignored.
		if(messageCode == 0)
		{
			new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name).setIcon(R.drawable.logo_60).setMessage(getString(R.string.regist_duplicated)).setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
		else if(messageCode == 1)
		{
			new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name).setIcon(R.drawable.logo_60).setMessage(getString(R.string.regist_failed)).setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
	}

	private void scan(final boolean enable)
	{
		// A call with true while a scan is running takes the else branch, which stops the scan and
		// clears the flag; the pending runnable still runs later.
		if(enable && !scanning)
		{
			scanning = true;
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.searching_capsule));
			// Collect the devices found after five seconds of scanning
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					devices.clear();
					for(BluetoothDevice device : scannedDevices.keySet())
					{
						if(device.getName().equalsIgnoreCase("milk"))
						{
							// Takes the second entry of the array that
							// CommonUtil.byteArrayToHexString produced from this device's scan
							// record.
							String serialNo = scannedDevices.get(device)[1];
							// With the colons removed, the address is 12 hex digits. Major is
							// digits 4–7 and minor is digits 8–11, which the password also keeps
							// as text. For example, 00:11:22:33:44:55 gives major 0x2233 = 8755,
							// minor 0x4455 = 17493 and capsule id MILK_001122334455.
							String passwd = device.getAddress().replace(":","").substring(8,12);
							String major = device.getAddress().replace(":","").substring(4,8);
							String minor = device.getAddress().replace(":","").substring(8,12);
							String mb_id = pref.getString("mb_id","unknown");

							BeaconDevice beacon = new BeaconDevice();
							beacon.setMbId(mb_id);
							beacon.setDeviceName(device.getName());
							beacon.setDeviceAddr(device.getAddress());
							beacon.setDeviceSerial(serialNo);
							beacon.setDevicePwd(passwd);
							beacon.setDeviceMajor(Integer.parseInt(major,16));
							beacon.setDeviceMinor(Integer.parseInt(minor,16));

							beacon.setCapsuleId("MILK_" + device.getAddress().replace(":",""));
							devices.add(beacon);
						}
					}
					adapter.addDeviceList(devices);
					adapter.notifyDataSetChanged();
					scanning = false;
					bluetoothAdapter.stopLeScan(leScanCallback);

					progressDialog.dismiss();
				}
			},5000);

			bluetoothAdapter.startLeScan(leScanCallback);
		}
		else
		{
			bluetoothAdapter.stopLeScan(leScanCallback);
			scanning = false;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		scan(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		scan(false);
		// onResume always calls scan(true) first, so the dialog exists by the time this runs.
		if(progressDialog.isShowing()) progressDialog.dismiss();
	}

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		@Override
		public void onLeScan(final BluetoothDevice device, final int i, final byte[] scanRecord)
		{
			// The raw scan record is converted here on the scan thread, before posting to the UI
			// thread.
			final String[] passwords = CommonUtil.byteArrayToHexString(scanRecord);

			// The map is touched only on the UI thread, the same thread as the runnable that reads
			// it, so the two never overlap.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Devices without a name are skipped, so every key in scannedDevices has the
					// name "milk".
					if(device.getName() != null)
					{
						if(device.getName().equalsIgnoreCase("milk"))
						{
							scannedDevices.put(device,passwords);
						}
					}
				}
			});
		}
	};

	@Override
	public void onRegistCallback(final BeaconDevice beacon)
	{
		// Only the member id, capsule id, major and minor are stored locally. The dialog cannot be
		// cancelled, so the host is told only after the user confirms.
		ContentValues content = new ContentValues();
		content.put("mb_id",beacon.getMbId());
		content.put("capsule_id",beacon.getCapsuleId());
		content.put("device_major",beacon.getDeviceMajor());
		content.put("device_minor",beacon.getDeviceMinor());

		databaseHelper.insertCapsule(content);

		new AlertDialog.Builder(getActivity())
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.logo_60)
			.setMessage(getString(R.string.regist_capsule))
			.setPositiveButton("확인",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					searchListener.go_captule_profile(beacon);
				}
			}).setCancelable(false).show();
	}

	public interface CoinSearchListener
	{
		void go_captule_profile(BeaconDevice beacon);
	}
}
