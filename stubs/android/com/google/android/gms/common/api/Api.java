// Stand-in for Google Play services' Api (not served): names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

/**
 * Carries no type or options here, unlike Play services' generic Api.
 */
public final class Api {
}
