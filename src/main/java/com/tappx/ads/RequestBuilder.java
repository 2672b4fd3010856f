/*
 * Copies a public AdRequest, together with the app id, format and placement id, into a fresh
 * AdRequestParams, converting gender and marital status into one-letter codes.
 */
package com.tappx.ads;

import com.tappx.sdk.android.AdRequest;

public class RequestBuilder {
    private static final String DEFAULT_GENDER = null;
    private static final String DEFAULT_MARITAL_STATUS = null;

    /**
     * Builds a new object on each call. format and request are dereferenced directly, so neither
     * may be null; fields other than gender and marital status are passed to the setters
     * unchanged.
     */
    public AdRequestParams buildRequest(String appId, AdFormat format, String placementId, AdRequest request) {

        final AdRequestParams requestParams = new AdRequestParams();

        requestParams.setPlacementId(placementId);

        // The format is stored in its getValue() form rather than as the enum.
        requestParams.setFormat(format.getValue());

        requestParams.setSdkId(appId);
        requestParams.setSdkType(request.getSdkType());
        requestParams.setMediator(request.getMediator());

        requestParams.setKeywords(request.getKeywords());
        requestParams.setYearOfBirth(request.getYearOfBirth());
        requestParams.setAge(request.getAge());
        requestParams.setGender(genderCode(request.getGender()));
        requestParams.setMaritalStatus(maritalStatusCode(request.getMaritalStatus()));
        requestParams.setUseTestAds(request.isUseTestAds());
        requestParams.setEndpoint(request.getEndpoint());

        return requestParams;

    }



    /**
     * Maps MALE, FEMALE and OTHER to M, F and O; null input and any other constant give null
     * through DEFAULT_GENDER.
     */
    private String genderCode(AdRequest.Gender gender) {
        if (gender == null) {
            return null;
        } else {
            switch(gender) {
                case MALE:
                    return "M";
                case FEMALE:
                    return "F";
                case OTHER:
                    return "O";
                default:
                    return DEFAULT_GENDER;
            }
        }
    }

    /**
     * SINGLE, LIVING_COMMON, MARRIED, DIVORCED and WIDOWED become S, L, M, D and W; null or any
     * other constant yields null. This M is separate from the gender M, since each lands in its
     * own field.
     */
    private String maritalStatusCode(AdRequest.MaritalStatus maritalStatus) {
        if (maritalStatus == null) {
            return null;
        } else {
            switch(maritalStatus) {
                case SINGLE:
                    return "S";
                case LIVING_COMMON:
                    return "L";
                case MARRIED:
                    return "M";
                case DIVORCED:
                    return "D";
                case WIDOWED:
                    return "W";
                default:
                    return DEFAULT_MARITAL_STATUS;
            }
        }
    }

}
