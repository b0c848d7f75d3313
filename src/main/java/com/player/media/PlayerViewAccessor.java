/*
 * Bridges the tween engine to a GLPlayerView: the engine calls getValues to snapshot the float
 * slots a tween type names and setValues to push interpolated slots back, and both cast the target
 * and delegate to readValues and writeValues. Each tween type uses a fixed slot layout, shared by
 * the read and write side of that type. Both methods are synchronized on the accessor, so a read
 * and a write through one instance never interleave. A null view or a view with no model is left
 * untouched.
 */
package com.player.media;

import aurelienribon.tweenengine.TweenAccessor;

import com.player.panoplayer.GLPlayerView;

public class PlayerViewAccessor implements TweenAccessor
{
	/**
	 * The slot count per type is what readValues returns: 1 for FOV, PITCH and YAW, 2 for FOV_F,
	 * PITCH_F and TRANSLATE_TU, 4 for FOV_ANGLES_F and 5 for FOV_ANGLES_F_D.
	 */
	public static final int FOV = 1;
	public static final int FOV_F = 2;
	public static final int PITCH_F = 3;
	public static final int FOV_ANGLES_F = 4;
	/**
	 * RESERVED has no case in either method, so reading it reports 0 slots and writing it changes
	 * nothing.
	 */
	public static final int RESERVED = 5;
	public static final int FOV_ANGLES_F_D = 6;
	public static final int TRANSLATE_TU = 7;
	public static final int PITCH = 8;
	public static final int YAW = 9;
	
	@Override
	public int getValues(Object target, int tweenType, float[] returnValues)
	{
		return readValues( (GLPlayerView) target, tweenType, returnValues);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] newValues) 
	{
		writeValues( (GLPlayerView) target, tweenType, newValues);
	}
	
	/**
	 * 获取播放器当前所有参数值
	 * @return 写入 returnValues 的参数个数
	 */
	public synchronized int readValues(GLPlayerView target, int tweenType, float[] returnValues) 
	{
		if(target==null|| target.model==null)
			return 0;
		// Most types fill one slot, so count starts at 1 and only multi-slot cases raise it;
		// returnValues must be at least count long.
		int count = 1;
		switch (tweenType) 
		{
		case FOV:
			returnValues[0] = target.gesture.getFovy();
			break;
		case FOV_F:
			returnValues[0] = target.gesture.getFovy();
			returnValues[1] = target.model.F;
			count = 2;
			break;
		case PITCH_F:
			returnValues[0] = target.gesture.getEuler()[1];
			returnValues[1] = target.model.F;
			count = 2;
			break;
		case FOV_ANGLES_F:
			returnValues[0] = target.gesture.getFovy();
			returnValues[1] = target.gesture.getEuler()[1];
			returnValues[2] = target.gesture.getEuler()[2];
			returnValues[3] = target.model.F;
			count = 4;
			break;
		case FOV_ANGLES_F_D:
			returnValues[0] = target.gesture.getFovy();
			returnValues[1] = target.gesture.getEuler()[1];
			returnValues[2] = target.gesture.getEuler()[2];
			returnValues[3] = target.model.F;
			returnValues[4] = target.model.D;
			count = 5;
			break;
			
	  case TRANSLATE_TU:
		  returnValues[0]  =target.model.T;
		  returnValues[1]  =target.model.U;
		  count = 2;
		  break;
		  
	  case PITCH:
		  returnValues[0]  =target.gesture.pitch;
          break; 
	  case YAW:
		  returnValues[0]  =target.gesture.yaw;
          break; 
      
		default:
			// Unknown type codes report zero slots, so nothing in returnValues is valid.
			count = 0;
			break;
		}
		return count;
	}

	/**
	 * 将参数值写回播放器
	 */
	public synchronized void writeValues(GLPlayerView target, int tweenType, float[] newValues) 
	{
		if(target==null|| target.model==null)
			return;
		switch (tweenType) 
		{
		case FOV:
			target.gesture.setFovy(newValues[0]);
			break;
		case FOV_F:
			target.gesture.setFovy(newValues[0]);
			target.model.F = newValues[1];
			break;
		case PITCH_F:
			// Slot 0 is the value readValues took from getEuler()[1].
			target.gesture.setPitch(newValues[0]);
			target.model.F = newValues[1];
			break;
		case FOV_ANGLES_F:
			target.gesture.setFovy(newValues[0]);
			target.gesture.setPitch(newValues[1]);
			// Pitch and yaw go both into the gesture and into model.A and model.z, keeping the two
			// in step.
			target.model.A = newValues[1];
			target.gesture.yaw = newValues[2];
			target.model.z = newValues[2];
			target.model.F = newValues[3];
			break;
		case FOV_ANGLES_F_D:
			target.gesture.setFovy(newValues[0]);
			target.model.A = newValues[1];
			target.model.z = newValues[2];
			// The first Euler element is forced to 0, while slots 1 and 2 become the second and
			// third elements.
			float[] angles = new float[] { 0, newValues[1], newValues[2]};
			target.gesture.SetEuler(angles);
			target.model.F = newValues[3];
			target.model.D = newValues[4];
			break;
			
		case TRANSLATE_TU:
			target.model.T = newValues[0];
			target.model.U = newValues[1];
			break;
			
		case PITCH:
			target.gesture.pitch = newValues[0];
			break;
			
		case YAW:
			target.gesture.yaw = newValues[0];
			break;
			
		default:
			break;
		}
	}
}
