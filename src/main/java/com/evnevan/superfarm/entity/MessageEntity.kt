/*
 * Declares an empty class with no fields, constructor parameters or behavior.
 */
package com.evnevan.superfarm.entity

class MessageEntity
