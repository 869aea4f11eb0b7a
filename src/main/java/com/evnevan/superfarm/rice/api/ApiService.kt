/*
 * Empty interface with no members declared.
 */
package com.evnevan.superfarm.rice.api

interface ApiService
