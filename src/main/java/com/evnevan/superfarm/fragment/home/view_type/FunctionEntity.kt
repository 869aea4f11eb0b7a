/*
 * Stateless marker class with no fields, so only its type identifies the item.
 */
package com.evnevan.superfarm.fragment.home.view_type

class FunctionEntity
