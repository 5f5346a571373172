/*
 * Shows the details of one location passed in through the fragment arguments. onCreate reads the
 * location and the user's own position from the bundle and reports a page view whose label is
 * built from the location type and branch number. onActivityCreated fills text views in the
 * inflated layout and makes optional rows visible according to the location's flags; it only ever
 * turns views visible, so anything not matched keeps the visibility the layout gives it. The two
 * process methods pass the same two stored objects to MainActivity to open directions or a map.
 */
package com.lanratro.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.data.OurLocation;
import com.lanratro.data.TDLocations;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.ResManager;

public class LocationsDetailsFragment extends TDFragment{

	/**
	 * Argument keys under which a caller stores the location to show and the user's position;
	 * onCreate reads both with getParcelable.
	 */
	public static final String LOCATIONS_DETAILS_TD_LOCATIONS_KEY = "com.lanratro.app.LocationsDetails.TDLocations";
	public static final String LOCATIONS_DETAILS_OUR_LOCATION_KEY = "com.lanratro.app.LocationsDetails.OurLocation";
	
	/**
	 * Stays null when there are no arguments or no value under the key; then the tracking label is
	 * null and onActivityCreated fills nothing.
	 */
	private TDLocations mLocation = null;
	/**
	 * Starts true and is cleared before the tracking call, so the page view is reported at most
	 * once per fragment instance even if onCreate runs again.
	 */
	private boolean mTrackPage = true;
	/**
	 * Not displayed here; it is only handed on to MainActivity by the two process methods.
	 */
	private OurLocation mOurLocation;
	
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null){
			
			mLocation = bundle.getParcelable(LOCATIONS_DETAILS_TD_LOCATIONS_KEY);
			mOurLocation = bundle.getParcelable(LOCATIONS_DETAILS_OUR_LOCATION_KEY);
		}
		if(mTrackPage == true){
			mTrackPage = false;
			Omniture omniture = Omniture.getInstance();
			if(omniture != null){
				// With no location the label stays null, and null is still passed to the tracker.
				String locationsDetails = null;
				if(mLocation != null){
					
					// type 1 = ATM, 2 = branch, 3 = both
					if(mLocation.getType() == 3){
						locationsDetails = "both";
					}else if(mLocation.getType() == TDLocations.TYPE_ATM){
						locationsDetails = "atm";
					}else{
						locationsDetails = "store";
					}
					
					// The branch number is appended with no separator, so an ATM with branch
					// number 123 gives "atm123"; any type other than 3 or TYPE_ATM falls through
					// to "store".
					locationsDetails += mLocation.getBranchNumber();
					
				}
				omniture.onLocationsDetailsPage(locationsDetails);
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// Inflated with a null parent, so the inflater applies no layout params from a container;
		// the fragment manager attaches the returned view.
		View inflated = inflater.inflate(R.layout.locations_details, null);
		return inflated;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		View parentView = getView();
		// Every field below depends on the location, so the whole fill is skipped when it is
		// absent or the view is gone.
		if(parentView != null && mLocation != null){
			View child = parentView.findViewById(R.id.LocationsDetailsAddressTextView);
			if(child instanceof TextView){
				if(mLocation != null){
					((TextView)child).setText(mLocation.getAddress());
				}
			}
			child = parentView.findViewById(R.id.LocationsDetailsPhoneNumberTextView);
			if(child instanceof TextView){
				if(mLocation != null){
					String phoneNumber = mLocation.getPhoneNumber();
					// The phone row is shown only for a non-null, non-empty number; the alternate
					// phone and extra description below follow the same rule.
					if(phoneNumber != null && phoneNumber.length() > 0){
						((TextView)child).setText(phoneNumber);
						child.setVisibility(View.VISIBLE);
					}
				}
			}
			child = parentView.findViewById(R.id.LocationsDetailsAlternatePhoneNumberTextView);
			if(child instanceof TextView){
				String phoneNumber = mLocation.getAlternatePhoneNumber(); 
				if(phoneNumber != null && phoneNumber.length() > 0){
					((TextView)child).setText(phoneNumber);
					child.setVisibility(View.VISIBLE);
				}
			}
			child = parentView.findViewById(R.id.LocationsDetailsExtraDescriptionTextView);
			if(child instanceof TextView){
				String extraDescription = mLocation.getCustomBankDescription();
				if(extraDescription != null && extraDescription.length()> 0){
					((TextView)child).setText(extraDescription);
					child.setVisibility(View.VISIBLE);
				}
			}
			
			
			// Only branches get an open or closed label, and exactly one of the two is shown,
			// chosen by isOpenNow.
			if(mLocation.isBranch() == true){
				if(mLocation.isOpenNow() == true){
					child = parentView.findViewById(R.id.LocationsDetailsStoreOpenTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
				}else{
					child = parentView.findViewById(R.id.LocationsDetailsStoreClosedTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
				}
			}
			// The ATM-only label needs isATM true and isBranch false, while the
			// available/not-available labels below need isBranch true, so a location never shows
			// both kinds.
			if(mLocation.isATM() == true && mLocation.isBranch() == false){
				child = parentView.findViewById(R.id.LocationsDetailsATMOnlyTextView);
				if(child instanceof TextView){
					child.setVisibility(View.VISIBLE);
				}
			}
			if(mLocation.isBranch() == true){
				if(mLocation.isATM() == true){
					child = parentView.findViewById(R.id.LocationsDetailsATMAvailableTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
				}else{
					child = parentView.findViewById(R.id.LocationsDetailsATMNotAvailableTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// Text is the formatted distance, one space, then the localized suffix resource, so a
			// formatted distance of "1.2" yields "1.2 " followed by that string.
			child = parentView.findViewById(R.id.LocationsDetailsDistanceTextView);
			if(child instanceof TextView){
				StringBuilder textBuilder = new StringBuilder();
				textBuilder.append(mLocation.getFormattedDistance());
				textBuilder.append(Character.valueOf(' '));
				textBuilder.append(ResManager.getString(R.string.LOCATIONS_DETAILS_MI_AWAY));
				((TextView)child).setText(textBuilder.toString());
			}
			// The hours block is shown only for branches; hours and drive-up hours are set as
			// returned, without an emptiness check.
			if(mLocation.isBranch() == true){
				child = parentView.findViewById(R.id.LocationsDetailsHoursRelativeLayout);
				if(child instanceof RelativeLayout){
					child.setVisibility(View.VISIBLE);
				}
				child = parentView.findViewById(R.id.LocationsDetailsHoursTextView);
				if(child instanceof TextView){
					((TextView)child).setText(mLocation.getHours());
				}
				child = parentView.findViewById(R.id.LocationsDetailsDriveUpHoursTextView);
				if(child instanceof TextView){
					((TextView)child).setText(mLocation.getDriveupHours());
				}
			}
			// The store services group appears for every branch, but each item in it appears only
			// when its own flag is true.
			if(mLocation.isBranch() == true){
				child = parentView.findViewById(R.id.LocationsDetailsStoreServicesLinearLayout);
				if(child instanceof LinearLayout){
					child.setVisibility(View.VISIBLE);
				}
				if(mLocation.isATM() == true){
					child = parentView.findViewById(R.id.LocationsDetailsStoreATMTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
				}

				if(mLocation.isWheelchairAccessible() == true){
					child = parentView.findViewById(R.id.LocationsDetailsStoreWheelchairAccessTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
				}
				if(mLocation.isPennyArcade() == true){
					child = parentView.findViewById(R.id.LocationsDetailsStorePennyArcadeTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
				}
			}
			// The drive-up and walk-up extras are nested under their availability flags, so for
			// example a deposit flag shows nothing unless that kind of ATM is available.
			if(mLocation.isATM() == true){
				child = parentView.findViewById(R.id.LocationsDetailsATMServicesLinearLayout);
				if(child instanceof LinearLayout){
					child.setVisibility(View.VISIBLE);
				}
				if(mLocation.isDriveUpATMAvailable() == true){
					child = parentView.findViewById(R.id.LocationsDetailsDriveUpTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
					if(mLocation.isAcceptDeposit() == true){
						child = parentView.findViewById(R.id.LocationsDetailsDriveUpAcceptsDepositsTextView);
						if(child instanceof TextView){
							child.setVisibility(View.VISIBLE);
						}
					}
					if(mLocation.isVoiceEnabled() == true){
						child = parentView.findViewById(R.id.LocationsDetailsDriveUpVoiceEnabledTextView);
						if(child instanceof TextView){
							child.setVisibility(View.VISIBLE);
						}
					}
					if(mLocation.isEnvelopeFree() == true){
						child = parentView.findViewById(R.id.LocationsDetailsDriveUpEnvelopeFreeTextView);
						if(child instanceof TextView){
							child.setVisibility(View.VISIBLE);
						}
					}
				}
				if(mLocation.isWalkUpATMAvailable() == true){
					child = parentView.findViewById(R.id.LocationsDetailsWalkUpTextView);
					if(child instanceof TextView){
						child.setVisibility(View.VISIBLE);
					}
					if(mLocation.isWalkUpAcceptDeposit() == true){
						child = parentView.findViewById(R.id.LocationsDetailsWalkUpAcceptsDepositsTextView);
						if(child instanceof TextView){
							child.setVisibility(View.VISIBLE);
						}
					}
					if(mLocation.isWalkUpVoiceEnabled() == true){
						child = parentView.findViewById(R.id.LocationsDetailsWalkUpVoiceEnabledTextView);
						if(child instanceof TextView){
							child.setVisibility(View.VISIBLE);
						}
					}
					if(mLocation.isWalkUpEnvelopeFree() == true){
						child = parentView.findViewById(R.id.LocationsDetailsWalkUpEnvelopeFreeTextView);
						if(child instanceof TextView){
							child.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
	/**
	 * Either stored object may be null and is passed as is; nothing happens when the fragment is
	 * detached or hosted by an activity other than MainActivity.
	 */
	public void processGetDirectionsButton(){
		Activity activity = getActivity();
		if(activity instanceof MainActivity){
			((MainActivity)activity).addDirectionsFragment(mOurLocation, mLocation);
		}
	}
	/**
	 * Same rule as processGetDirectionsButton, but asks MainActivity for the map view.
	 */
	public void processMapsButton(){
		Activity activity = getActivity();
		if(activity instanceof MainActivity){
			((MainActivity)activity).addMapFragment(mOurLocation, mLocation);
		}
	}
}
