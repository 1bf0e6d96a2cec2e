package app.dashboard.response;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.DefaultBodyServerResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.squareup.picasso.Picasso;

import app.communication.ServerActionInterceptor;
import app.util.NumberParser;

public class WidgetPropertyHandler implements ServerActionInterceptor {

    private static int findFirstLetterIndex(String[] parts) {
        for (int i = 0; i < parts.length; i++) {
            if (Character.isLetter(parts[i].charAt(0))) {
                return i;
            }
        }

        return -1;
    }

    private void preloadImage(Widget widget, WidgetProperty property) {
        if (widget instanceof LinkImageButton) {
            if (property == WidgetProperty.ON_IMAGE_URL) {
                LinkImageButton imageButton = ((LinkImageButton) widget);
                if (!TextUtils.isEmpty(imageButton.getOnImageUrl())) {
                    Picasso.get().load(imageButton.getOnImageUrl()).fetch();
                }
            } else if (property == WidgetProperty.OFF_IMAGE_URL) {
                LinkImageButton imageButton = ((LinkImageButton) widget);
                if (!TextUtils.isEmpty(imageButton.getOffImageUrl())) {
                    Picasso.get().load(imageButton.getOffImageUrl()).fetch();
                }
            }
        }
    }

    @Override
    public ServerResponse transformResponse(ServerResponse serverResponse, ServerAction serverAction, CommunicationService service) {
        if (serverResponse instanceof DefaultBodyServerResponse) {
            DefaultBodyServerResponse messageResponse = (DefaultBodyServerResponse) serverResponse;
            String hardwareResponse = messageResponse.getObjectBody();
            if (hardwareResponse == null) {
                return ServerResponse.obtain(serverResponse.getMessageId(), (short) 11);
            }

            String[] message = hardwareResponse.split("\u0000");

            if (message.length < 4) {
                // at least target, pin, property name and value
                return ServerResponse.obtain(serverResponse.getMessageId(), (short) 11);
            }

            int propertyValueIndex = findFirstLetterIndex(message);
            if (propertyValueIndex < 2 || message.length == propertyValueIndex + 1) {
                return ServerResponse.obtain(serverResponse.getMessageId(), (short) 11);
            }

            WidgetProperty property = WidgetProperty.getProperty(message[propertyValueIndex]);
            if (property == null || !property.isSupported()) {
                //just ignore
                return serverResponse;
            }

            String targetPair = message[0];
            String[] target = HardwareMessage.getTargetPair(targetPair);
            int targetId = NumberParser.parseInt(target[0], -1);

            String value = HardwareMessage.create(message, propertyValueIndex + 1, message.length);

            {
                WidgetList widgetList = UserProfile.INSTANCE.getDeviceDashBoardArray().get(targetId);

                if (widgetList != null) {
                    CombinedResponse response = CombinedResponse.obtain(Action.SET_WIDGET_PROPERTY);

                    for (int i = 1; i < propertyValueIndex; i++) {
                        int writePin = NumberParser.parseInt(message[i], -1);
                        if (writePin == -1 || TextUtils.isEmpty(value)) {
                            continue;
                        }

                        Widget[] widgets = widgetList.findWidgetsByPinAndTargetId(targetId, PinType.VIRTUAL, writePin);
                        for (Widget widget : widgets) {
                            if (widget.setProperty(property, value)) {
                                SetWidgetPropertyResponse widgetResponse = SetWidgetPropertyResponse.obtain(serverResponse.getMessageId(), DashBoardType.TILE, widget.getId(), property, value);
                                if (widget instanceof TargetWidget) {
                                    widgetResponse.setDeviceId(((TargetWidget) widget).getTargetId());
                                } else if (widget instanceof MultiTargetWidget) {
                                    widgetResponse.setDeviceId(((MultiTargetWidget) widget).getTargetId());
                                } else {
                                    widgetResponse.setDeviceId(-1);
                                }
                                response.add(widgetResponse);

                                preloadImage(widget, property);
                            }
                        }
                    }

                    return response;
                }
            }

            {
                SparseArray<WidgetList> widgetLists = UserProfile.INSTANCE.getDevicePagesDashboardArray(targetId);
                if (widgetLists != null) {
                    CombinedResponse response = null;
                    for (int i = widgetLists.size() - 1; i >= 0; i--) {
                        WidgetList widgetList = widgetLists.valueAt(i);

                        if (widgetList != null) {
                            int localId = widgetLists.keyAt(i);
                            PageType pageType = localId >= 0 ? PageType.WIDGET : PageType.DEVICE_INFO_TAB;
                            localId = Math.abs(localId);

                            if (response == null) response = CombinedResponse.obtain(Action.SET_WIDGET_PROPERTY);
                            for (int j = 1; j < propertyValueIndex; j++) {
                                int writePin = NumberParser.parseInt(message[j], -1);
                                if (writePin == -1 || TextUtils.isEmpty(value)) {
                                    continue;
                                }

                                Widget[] widgets = widgetList.findWidgetsByPinAndTargetId(targetId, PinType.VIRTUAL, writePin);
                                for (Widget widget : widgets) {
                                    if (widget.setProperty(property, value)) {
                                        SetWidgetPropertyResponse widgetResponse = SetWidgetPropertyResponse.obtain(serverResponse.getMessageId(), DashBoardType.PAGE, widget.getId(), property, value, pageType, localId);
                                        if (widget instanceof TargetWidget) {
                                            widgetResponse.setDeviceId(((TargetWidget) widget).getTargetId());
                                        } else if (widget instanceof MultiTargetWidget) {
                                            widgetResponse.setDeviceId(((MultiTargetWidget) widget).getTargetId());
                                        } else {
                                            widgetResponse.setDeviceId(-1);
                                        }
                                        response.add(widgetResponse);

                                        preloadImage(widget, property);
                                    }
                                }
                            }
                        }
                    }
                    if (response != null) return response;
                }
            }
        }

        return serverResponse;
    }

    @Override
    public boolean accept(ServerAction serverAction, CommunicationService service) {
        if (serverAction instanceof SetWidgetPropertyAction) {
            SetWidgetPropertyAction action = (SetWidgetPropertyAction) serverAction;
            String value = action.getValue();
            WidgetProperty property = action.getProperty();

            WidgetList widgetList = UserProfile.INSTANCE.getDeviceDashBoardArray().get(action.getTargetId());
            if (widgetList != null) {
                Widget widget = widgetList.get(action.getWidgetId());
                if (widget != null) {
                    widget.setProperty(property, value);
                }
            }
        }

        return true;
    }

}
