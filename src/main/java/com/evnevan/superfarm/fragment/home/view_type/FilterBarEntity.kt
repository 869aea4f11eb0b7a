/*
 * Marks the filter bar row; it carries no data, only its type.
 */
package com.evnevan.superfarm.fragment.home.view_type

class FilterBarEntity
