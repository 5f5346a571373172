/*
 * Parses location XML with SAX into a list of TDLocations objects, matching every element and
 * attribute name against string resources fetched through ResManager, so the accepted XML
 * vocabulary lives in resources rather than here. The parser drives three callbacks in document
 * order: startElement opens a new location on the marker element and reads its attributes,
 * characters accumulates text into a shared buffer, and endElement trims that text and stores it
 * on the open location, appending the location to the list when the marker closes. Two flags set
 * and cleared around the hours and drive-up hours elements decide which schedule each weekday
 * element feeds. getParsedData is meant to be read after parsing has finished.
 */
package com.lanratro.utils.sax.helpers;

import com.lanratro.R;
import com.lanratro.data.TDLocations;
import com.lanratro.utils.ResManager;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TDLocationsHandler extends DefaultHandler {
    /**
     * Null until the first marker element starts; it is not cleared when a marker ends, so
     * elements between one marker's end and the next marker's start still update the previous
     * location, which is already in the list.
     */
    private TDLocations mCurrentLocation;
    /**
     * Holds locations in the order their marker end tags arrive; nothing is deduplicated.
     */
    private ArrayList<TDLocations> mLocationList;
    /**
     * Reset at every start and end tag, so it only ever holds text seen since the last tag; for a
     * leaf element that is its full text, for a parent it is only what follows its last child.
     */
    private StringBuffer mBuilder;
    /**
     * True only between the hours start and end tags while a location is open; routes weekday text
     * to addHours.
     */
    private boolean mInHours = false;
    /**
     * Same as mInHours but routes weekday text to addDriveupHours; if both flags are true, regular
     * hours take priority.
     */
    private boolean mInDriveUpHours = false;

    public TDLocationsHandler() {
        mLocationList = new ArrayList<TDLocations>();
        mBuilder = new StringBuffer();
    }

    /**
     * Returns the handler's own list rather than a copy; it is empty if no marker element has
     * closed.
     */
    public ArrayList<TDLocations> getParsedData() {
        return this.mLocationList;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        if (localName != null) {
            if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_MARKER_KEY))) {
                mCurrentLocation = new TDLocations();

                // read out initial params
                String result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_LATITUDE_KEY));
                // Absent or unparsable numeric attributes are skipped, leaving whatever default
                // TDLocations holds; for example "43.65" sets 43.65 while "abc" throws
                // NumberFormatException, which is swallowed.
                if (result != null) {
                    try {
                        double value = Double.valueOf(result);
                        mCurrentLocation.setLatitude(value);
                    } catch (NumberFormatException e) {
                    }
                }

                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_LONGITUDE_KEY));
                if (result != null) {
                    try {
                        double value = Double.valueOf(result);
                        mCurrentLocation.setLongitude(value);
                    } catch (NumberFormatException e) {
                    }
                }

                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_DISTANCE_KEY));
                if (result != null) {
                    try {
                        double value = Double.valueOf(result);
                        mCurrentLocation.setDistance(value);
                    } catch (NumberFormatException e) {
                    }
                }

                // Parsed as an integer, so a value such as "2.0" fails and the type is left unset.
                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_TYPE_KEY));
                if (result != null) {
                    try {
                        int value = Integer.valueOf(result);
                        mCurrentLocation.setType(value);
                    } catch (NumberFormatException e) {
                    }
                }

                // String attributes are passed straight through, so a missing attribute stores
                // null on the location.
                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_BANK_NUMBER_KEY));
                mCurrentLocation.setBankNumber(result);

                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_BRANCH_NUMBER_KEY));
                mCurrentLocation.setBranchNumber(result);

                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_BRANCH_NUMBER_RETAIL_KEY));
                mCurrentLocation.setBranchNumberRetail(result);

                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_COST_CENTER_KEY));
                mCurrentLocation.setCostCenter(result);

                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_ID_KEY));
                mCurrentLocation.setId(result);

                result = atts.getValue(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_COUNTRY_KEY));
                mCurrentLocation.setCountry(result);
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_HOURS_KEY))) {
                // Hours outside any location are ignored, so weekday elements there are dropped.
                if (mCurrentLocation != null) {
                    mInHours = true;
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_DRIVE_UP_HOURS_KEY))
                    && mCurrentLocation != null) {
                mInDriveUpHours = true;
            }
        }
        // Clearing here discards any text that preceded this tag, so a child element starts with
        // an empty buffer.
        mBuilder.setLength(0);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        // Read before any branch so every text field receives trimmed content; line breaks and
        // tabs were already removed in characters, so only leading and trailing spaces are cut
        // here.
        String buffer = mBuilder.toString();
        buffer = buffer.trim();
        // Every element that ends while no location is open is ignored.
        if (localName != null && mCurrentLocation != null) {
            if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_MARKER_KEY))) {
                // The location is added only when its marker closes, so a marker left unclosed at
                // end of input never reaches the list.
                mLocationList.add(mCurrentLocation);
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_ADDRESS_KEY))) {
                mCurrentLocation.setAddress(buffer);
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_CUSTOM_BANK_DESCRIPTION))) {
                mCurrentLocation.setCustomBankDescription(buffer);
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_PHONE_NUMBER_KEY))) {
                mCurrentLocation.setPhoneNumber(buffer);
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_ALTERNATE_PHONE_NUMBER_KEY))) {
                mCurrentLocation.setAlternatePhoneNumber(buffer);
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_HOURS_KEY))) {
                mInHours = false;
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_DRIVE_UP_HOURS_KEY))) {
                mInDriveUpHours = false;
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_MONDAY_KEY))) {
                // For example, monday text "9-5" inside hours calls addHours(KEY_MONDAY, "9-5");
                // outside both hours blocks the text is dropped.
                if (mInHours) {
                    mCurrentLocation.addHours(TDLocations.KEY_MONDAY, buffer);
                } else if (mInDriveUpHours) {
                    mCurrentLocation.addDriveupHours(TDLocations.KEY_MONDAY, buffer);
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_TUESDAY_KEY))) {
                if (mInHours) {
                    mCurrentLocation.addHours(TDLocations.KEY_TUESDAY, buffer);
                } else if (mInDriveUpHours) {
                    mCurrentLocation.addDriveupHours(TDLocations.KEY_TUESDAY, buffer);
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_WEDNESDAY_KEY))) {
                if (mInHours) {
                    mCurrentLocation.addHours(TDLocations.KEY_WEDNESDAY, buffer);
                } else if (mInDriveUpHours) {
                    mCurrentLocation.addDriveupHours(TDLocations.KEY_WEDNESDAY, buffer);
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_THURSDAY_KEY))) {
                if (mInHours) {
                    mCurrentLocation.addHours(TDLocations.KEY_THURSDAY, buffer);
                } else if (mInDriveUpHours) {
                    mCurrentLocation.addDriveupHours(TDLocations.KEY_THURSDAY, buffer);
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_FRIDAY_KEY))) {
                if (mInHours) {
                    mCurrentLocation.addHours(TDLocations.KEY_FRIDAY, buffer);
                } else if (mInDriveUpHours) {
                    mCurrentLocation.addDriveupHours(TDLocations.KEY_FRIDAY, buffer);
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_SATURDAY_KEY))) {
                if (mInHours) {
                    mCurrentLocation.addHours(TDLocations.KEY_SATURDAY, buffer);
                } else if (mInDriveUpHours) {
                    mCurrentLocation.addDriveupHours(TDLocations.KEY_SATURDAY, buffer);
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_SUNDAY_KEY))) {
                if (mInHours) {
                    mCurrentLocation.addHours(TDLocations.KEY_SUNDAY, buffer);
                } else if (mInDriveUpHours) {
                    mCurrentLocation.addDriveupHours(TDLocations.KEY_SUNDAY, buffer);
                }
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_WHEELCHAIR_KEY))) {
                // Boolean fields become true only when the text matches an entry of the resource
                // true array; any other text, including empty, sets false rather than leaving the
                // field unchanged.
                mCurrentLocation.setIsWheelchairAccessible(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_DRIVE_UP_KEY))) {
                mCurrentLocation.setIsDriveUpATMAvailable(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_WALK_UP_KEY))) {
                mCurrentLocation.setIsWalkUpATMAvailable(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_ACCEPT_DEPOSITS_KEY))) {
                mCurrentLocation.setIsAcceptDeposit(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_VOICE_ENABLED_KEY))) {
                mCurrentLocation.setIsVoiceEnabled(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_ENVELOPE_FREE_KEY))) {
                mCurrentLocation.setIsEnvelopeFree(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_WALK_UP_ACCEPT_DEPOSIT))) {
                mCurrentLocation.setIsWalkUpAcceptDeposit(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_WALK_UP_VOICE_ENABLED))) {
                mCurrentLocation.setIsWalkUpVoiceEnabled(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_WALK_UP_ENVELOPE_FREE))) {
                mCurrentLocation.setIsWalkUpEnvelopeFree(checkBooleanOfString(buffer));
            } else if (localName.equals(ResManager.getString(R.string.TD_LOCATIONS_HANDLER_PENNY_ARCADE_KEY))) {
                mCurrentLocation.setIsPennyArcade(checkBooleanOfString(buffer));
            }
        }
        // Clearing after every end tag keeps a parent's earlier text from leaking into the next
        // sibling's value.
        mBuilder.setLength(0);
    }

    // Collects element text, skipping line breaks and tabs.
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Guards the array read: with ch of length 10 and start 4, a length of 6 is read, but a
        // length of 7 would pass the end, so the whole chunk is skipped.
        if (ch != null && (ch.length - start) >= length) {
            char currentChar;
            for (int i = 0; i < length; i++) {
                currentChar = ch[i + start];
                // Because a parser may split one text node across several calls, characters are
                // appended rather than assigned; spaces are kept and trimmed later in endElement.
                if (currentChar != '\n' && currentChar != '\r' && currentChar != '\t') {
                    mBuilder.append(currentChar);
                }
            }
        }
    }

    /**
     * Returns true when the text equals, ignoring case, any entry of the resource true array; null
     * or empty text, or a missing or empty array, gives false.
     */
    private boolean checkBooleanOfString(String string) {
        boolean result = false;
        if (string != null && string.length() != 0) {
            // Fetched from resources on every call, so changes to that array take effect without
            // touching this class.
            String[] trues = ResManager.getStringArray(R.array.TD_LOCATIONS_HANDLER_TRUE_ARRAY);
            if (trues != null && trues.length != 0) {
                for (String truth : trues) {
                    if (string.equalsIgnoreCase(truth)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
